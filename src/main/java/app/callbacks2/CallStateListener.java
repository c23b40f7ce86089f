/*
 * Reacts to a socket event carrying an "Enabled" flag by storing it as the session's videoBlocked
 * state. On a non-host device it then disables the local video track when blocked, or re-enables
 * it only if the user has not muted video. UiTask code 16 then runs on the activity's UI thread.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;

public final class CallStateListener implements Emitter.Listener {
    public final RTCLive live;

    public CallStateListener(RTCLive live) {
        this.live = live;
    }

    @Override // io.socket.emitter.Emitter.Listener
    public final void call(Object... args) {
        final RTCLive live = this.live;
        JSONObject json = (JSONObject) args[0];
        try {
            // A missing or non-boolean "Enabled" throws here, so neither the tracks nor the UI
            // change.
            live.videoBlocked = json.getBoolean("Enabled");
            if (!live.isHost) {
                if (live.videoBlocked) {
                    MediaStreamTrack mediaStreamTrack = live.videoTrack;
                    if (mediaStreamTrack != null) {
                        mediaStreamTrack.setEnabled(false);
                    }
                } else if (!live.videoMuted) {
                    MediaStreamTrack videoTrack = live.videoTrack;
                    if (videoTrack != null) {
                        videoTrack.setEnabled(true);
                    }
                }
            }
            live.runOnUiThread(new UiTask(this, 16));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
