/*
 * Registers the live session on the socket the first time this listener fires. It rebinds the
 * whiteboard to the current socket, closes the progress and reconnect dialogs, stops the reconnect
 * timer and resets the count. It then emits Register and posts UiTask code 19 to the UI thread.
 * Later calls return at once while the live screen's registered flag stays true.
 */
package app.callbacks2;

import android.app.Dialog;

import app.whiteboard.WhiteBoardView;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterListener implements Emitter.Listener {
    public final ProgressDialogHelper callback;
    public final RTCLive live;
    public final String key;

    @Override
    public final void call(Object... objArr) {

        // registered is set before any other work, so repeat events are ignored even if building
        // the payload below fails.
        if (live.registered) {
            return;
        }

        live.registered = true;
        WhiteBoardView whiteBoardView = live.whiteBoard;
        if (whiteBoardView != null) {
            whiteBoardView.socket = live.socket;
            // The whiteboard gets the live socket and is marked as connected.
            live.whiteBoard.disconnected = false;
        }

        ProgressDialogHelper progressDialogHelper = this.callback;
        if (progressDialogHelper != null) {
            progressDialogHelper.dismiss();
        }

        Dialog dialog = live.reconnectDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        live.reconnectDialog = null;

        Timer timer = live.reconnectTimer;
        if (timer != null) {
            timer.cancel();
        }
        live.reconnectTimer = null;
        live.reconnectCount = 0;

        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("Key", this.key);
            // Register carries the key, version 4, whether the screen is a Radio, the reconnect
            // flag and the channel id.
            jSONObject.put("Version", 4);
            jSONObject.put("Radio", live instanceof Radio);
            jSONObject.put("Reconnect", live.reconnecting);
            jSONObject.put("Channel", live.channelId);
            live.socket.emit("Register", jSONObject);
            live.runOnUiThread(new UiTask(this, 19));
            // Cleared only after the emit, so the payload still reports this registration as a
            // reconnect. If building the JSON throws, the flag stays set.
            live.reconnecting = false;
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }

    public RegisterListener(RTCLive rTCLive, ProgressDialogHelper progressDialogHelper, String str) {
        this.live = rTCLive;
        this.callback = progressDialogHelper;
        this.key = str;
    }
}
