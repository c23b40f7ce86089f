package app.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import app.callbacks2.ChatActionListener;
import app.etod.socket.ApiCallback;

import org.json.JSONObject;

/**
 * Reply of a request sent from a dialog; kind picks the role. 7: App/NewChat_UpdateChatSettings
 * from the chat settings dialog (owner the chat's ChatActionListener, data the settings sent):
 * on success the chat keeps the new settings and the dialog closes; on failure the reason shows.
 */
public final class ResponseDispatcher implements ApiCallback {
    public final Object owner;
    public final Object data;
    public final Object dialog;
    public final int kind;
    public final int extra;

    public ResponseDispatcher(Object owner, Object data, Object dialog, int kind, int extra) {
        this.owner = owner;
        this.data = data;
        this.dialog = dialog;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void onSuccess(Context context, JSONObject response) {
        ChatActionListener listener = (ChatActionListener) owner;
        listener.chat.params = (JSONObject) data;
        ((AlertDialog) dialog).dismiss();
    }

    @Override
    public void onFailure(Context context, String reason) {
        Toast.makeText(((ChatActionListener) owner).chat, reason, Toast.LENGTH_SHORT).show();
    }
}
