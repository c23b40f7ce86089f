/*
 * Broadcasts a CloseWhiteBoard command over the radio's socket once confirmed. Mode 0 sends it as
 * Student and any other mode as Admin. Cancelling does nothing.
 */
package app.callbacks2;

import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;

import org.json.JSONException;
import org.json.JSONObject;

public final class WhiteBoardCloser implements ActionCallback {
    public final int mode;
    public final Radio radio;

    public WhiteBoardCloser(Radio radio, int mode) {
        this.mode = mode;
        this.radio = radio;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        int mode = this.mode;
        // The Radio is assignable to RTCLive, whose socket field is used below.
        RTCLive live = this.radio;
        switch (mode) {
            case 0:
                try {
                    // If building the JSON fails, nothing is emitted and the error is only logged.
                    live.socket.emit("BroadCastCommand", new JSONObject().put("Type", "CloseWhiteBoard").put("Sender", "Student"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    live.socket.emit("BroadCastCommand", new JSONObject().put("Type", "CloseWhiteBoard").put("Sender", "Admin"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
