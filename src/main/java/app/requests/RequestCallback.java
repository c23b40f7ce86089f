package app.requests;

import android.content.Context;
import android.widget.Toast;

import app.base.DispatchRunnable;
import app.callbacks2.ChatActionListener;
import app.camera2.PermissionRequest;
import app.etod.socket.ApiCallback;
import app.sticker.StickerFadeState;

import org.json.JSONObject;

/**
 * Reply of a request sent for a screen; kind picks the role. 26: App/GetStickers for the sticker
 * picker (owner the chat's ChatActionListener, holder a PermissionRequest whose item is the
 * DispatchRunnable 24 that holds the StickerFadeState): the "Stickers" list is shown in the picker.
 */
public final class RequestCallback implements ApiCallback {
    public final Object owner;
    public final int kind;
    public final Object holder;

    public RequestCallback(Object owner, int kind, Object holder) {
        this.owner = owner;
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onSuccess(Context context, JSONObject data) {
        StickerFadeState picker = (StickerFadeState) ((DispatchRunnable) ((PermissionRequest) holder).item).target;
        if (data.optJSONArray("Stickers") != null) {
            picker.showStickers(data.optJSONArray("Stickers"));
        }
    }

    @Override
    public void onFailure(Context context, String reason) {
        Toast.makeText(((ChatActionListener) owner).chat, reason, Toast.LENGTH_SHORT).show();
    }
}
