package app.chat;

import android.content.Context;

import app.actions.RefreshViewHolder;
import app.actions.ResponseTask;
import app.actions.VirtualChatAdapter;
import app.base.DispatchRunnable;
import app.etod.socket.JsonEventListener;

import org.json.JSONObject;

/**
 * The reply to App/GetVClassContent sent by the "Waiting" row of a class's post list (older
 * posts): the posts replace the row (actions.ResponseTask 0); a failure marks the row failed and
 * shows its retry (base.DispatchRunnable 26).
 */
public final class ResponseCallback implements JsonEventListener {

    public final VirtualChatAdapter adapter;
    public final VirtualChatAdapter owner;
    public final int position;
    public final JSONObject payload;
    public final RefreshViewHolder holder;

    public ResponseCallback(VirtualChatAdapter adapter, int position, JSONObject payload, RefreshViewHolder holder) {
        this.adapter = adapter;
        this.owner = adapter;
        this.position = position;
        this.payload = payload;
        this.holder = holder;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResponse(Context context, JSONObject data) {
        if (adapter.virtualClass.isDestroyed() || adapter.virtualClass.isFinishing())
            return;
        adapter.virtualClass.runOnUiThread(new ResponseTask(this, 0, data));
    }

    @Override
    public void onError(Context context, String reason, String message) {
        if (adapter.virtualClass.isDestroyed() || adapter.virtualClass.isFinishing())
            return;
        adapter.virtualClass.runOnUiThread(new DispatchRunnable(this, 26));
    }
}
