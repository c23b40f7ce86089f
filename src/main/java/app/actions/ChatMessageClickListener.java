/*
 * Click listener with two behaviours chosen by mode. In mode 0, messageId is a chat message id:
 * the listener counts that message's position in the chat from the database, marks it for
 * highlighting in the Chat screen's adapter, scrolls the RecyclerView there and rebinds that row.
 * In other modes, messageId is a media address: it is resolved through MediaUtils, stored in an
 * ActionHandler under "Adress", and the ActionHandler's string form goes into the Params extra of
 * an Intent that opens WBPlayer.
 */
package app.actions;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.g_2;

import app.DatabaseHelper;
import app.action.ActionHandler;
import app.media.MediaUtils;
import app.tasks.AdminVideoRunnable;
import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.WBPlayer;

public final class ChatMessageClickListener implements View.OnClickListener {
    public final int mode;
    public final ChatAdapter adapter;
    public final String messageId;

    public ChatMessageClickListener(ChatAdapter adapter, String messageId, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.messageId = messageId;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // The Chat activity is reached through the adapter's click handler: its target is
                // cast to g_2, and the target of that object's n field is the Chat.
                final g_2 clickHandler = (g_2) this.adapter.clickHandler.target;
                // The query doubles single quotes in the chat id and the message id so they stay
                // inside their SQL string literals. The highlight id and delay are set before
                // scrolling and notifyItemChanged, so they are already in place when that position
                // is rebound.
                final DatabaseHelper db = DatabaseHelper.getInstance(((Chat) ((AdminVideoRunnable) clickHandler.n).target));
                // Index of the message in the list: number of newer visible messages in this chat
                final int position = db.queryInt("select count(*) from Chat_Content " +
                        " where status<2 and chat_id='" + String.valueOf(((Chat) ((AdminVideoRunnable) clickHandler.n).target).ChatId).replace("'", "''") + "' and tms>" +
                        "(select tms from Chat_Content where _id='" + String.valueOf(this.messageId).replace("'", "''") + "')");
                ((Chat) ((AdminVideoRunnable) clickHandler.n).target).adapter.highlightId = this.messageId;
                ((Chat) ((AdminVideoRunnable) clickHandler.n).target).adapter.highlightDelay = 100L;
                ((Chat) ((AdminVideoRunnable) clickHandler.n).target).recyclerView.scrollToPosition(position);
                ((Chat) ((AdminVideoRunnable) clickHandler.n).target).adapter.notifyItemChanged(position);
                break;
            }
            default: {
                final Intent intent = new Intent(this.adapter.activity, WBPlayer.class);
                // If building the parameters throws, the error is printed and putExtra is skipped,
                // but the player still starts without the Params extra.
                try {
                    final ActionHandler actionHandler = new ActionHandler();
                    actionHandler.putField("Adress", MediaUtils.resolveUrl(this.messageId));
                    intent.putExtra("Params", actionHandler.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.adapter.activity.startActivity(intent);
                break;
            }
        }
    }
}
