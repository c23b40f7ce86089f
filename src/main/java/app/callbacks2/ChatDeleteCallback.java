/*
 * Callback bound to one ChatItem, acting both as a string callback and as an API callback. A
 * string value is stored as the item's image and the chat is sent. An API failure releases the
 * item and, for ChatNotExist, deletes the chat's local rows and closes the activity. An API
 * success deletes the message's row by uid, then posts a ResponseTask with that row's _id to the
 * open Chat screen when it shows the same chat.
 */
package app.callbacks2;

import android.app.Activity;
import android.content.Context;

import app.DatabaseHelper;
import app.actions.MessageViewHolder;
import app.actions.ResponseTask;
import app.base.DispatchRunnable;
import app.etod.socket.ApiCallback;

import ir.meltavel.etodplus.Chat;

import org.json.JSONObject;

public final class ChatDeleteCallback implements SingleStringCallback, ApiCallback {
    public final ChatItem state;

    public ChatDeleteCallback(ChatItem chatState) {
        this.state = chatState;
    }

    @Override
    public final void onValue(String value) {
        ChatItem chatState = this.state;
        chatState.image = value;
        chatState.sendChat();
    }

    @Override
    public final void onFailure(Context context, String error) {
        ChatItem state = this.state;
        MessageViewHolder messageViewHolder = state.holder;
        Activity activity = state.activity;
        // The UI task with code 28 is posted only when the item's holder is non-null and its
        // selectedMode equals this item's id.
        if (messageViewHolder != null && messageViewHolder.selectedMode == state.id) {
            activity.runOnUiThread(new DispatchRunnable(this, 28));
        }
        state.dispose();
        // error must be non-null, since equals is called on it.
        if (error.equals("ChatNotExist")) {
            // Quotes are doubled so the id stays inside the SQL string literal
            String chatId = String.valueOf(state.chatId).replace("'", "''");
            DatabaseHelper.getInstance(activity).executeSql("Delete from Chats where id='" + chatId + "'");
            DatabaseHelper.getInstance(activity).executeSql("Delete from Chat_Content where chat_id='" + chatId + "'");
            activity.finish();
        }
    }

    @Override
    public final void onSuccess(Context context, JSONObject data) {
        ChatItem state = this.state;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(state.activity);
        int showtime = state.id;
        // Both the chat id and the _id are read before the row is deleted, because they come from
        // that same row. When no row matches, each falls back to 00.
        String auth = databaseHelper.queryString("Select chat_id from Chat_Content where uid=" + showtime, "00");
        Activity activity = state.activity;
        String id = DatabaseHelper.getInstance(activity).queryString("Select _id from Chat_Content where uid=" + showtime, "00");
        DatabaseHelper.getInstance(activity).executeSql("Delete from Chat_Content where uid=" + showtime);
        state.dispose();
        Activity activity2 = Chat.currentInstance;
        // The open Chat screen is touched only when it is alive and not finishing, and its ChatId
        // equals the chat of the deleted row.
        if (activity2 != null && !activity2.isDestroyed() && !Chat.currentInstance.isFinishing()) {
            if (Chat.currentInstance.ChatId.equals(auth)) {
                Activity activity3 = Chat.currentInstance;
                activity3.getClass();
                activity3.runOnUiThread(new ResponseTask(activity3, 1, id));
            }
        }
    }
}
