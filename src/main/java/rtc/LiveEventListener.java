package rtc;

import app.actions.RequestListener;

/**
 * Callback of a live screen's chat and member lists (LiveChatAdapter, MemberListAdapter): a raised
 * hand, a message, a row's user or the user leaving for a chat (RequestListener's methods).
 */
public interface LiveEventListener extends RequestListener {
}
