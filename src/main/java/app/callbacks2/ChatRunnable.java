/*
 * Reloads the current chat's messages around the given message through Chat.currentInstance, so a
 * chat instance must exist. Kind 0 also counts unread incoming messages into Mode and then posts a
 * UI refresh. Other kinds only reload.
 */
package app.callbacks2;

import android.database.DatabaseUtils;

import app.DatabaseHelper;
import ir.meltavel.etodplus.Chat;

public final class ChatRunnable implements Runnable {
    public final int kind;
    public final String message;

    public ChatRunnable(String message, int kind) {
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                //<editor-fold desc="reload message and count unread messages...">
                Chat.currentInstance.reloadMessages(message, 2, false);
                Chat chat = Chat.currentInstance;
                // Mode becomes the count of Chat_Content rows for this chat that have status 0 and
                // a sender other than the current user. Both ids are escaped as SQL string
                // literals. For example, three unread rows from the other side give Mode 3.
                chat.Mode = DatabaseHelper.getInstance(chat)
                        .queryInt("Select count(*) from Chat_Content where chat_id="
                                + DatabaseUtils.sqlEscapeString(String.valueOf(chat.ChatId))
                                + " and status=0 and Sender_id<>"
                                + DatabaseUtils.sqlEscapeString(String.valueOf(chat.User_Id)));
                // The count is shown through ChatUiTask kind 4, posted to the chat's UI thread.
                chat.runOnUiThread(new ChatUiTask(chat, 4));
                //</editor-fold>
                break;
            default:
                Chat.currentInstance.reloadMessages(message, 2, false);
                break;
        }
    }
}
