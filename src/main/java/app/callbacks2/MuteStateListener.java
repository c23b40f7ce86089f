/*
 * Applies a mute command from the socket to an RTCLive session. It records the Mute value and sets
 * the local audio track unless audio is forced on. Then it posts a UI task for the first paused
 * student tile and finally calls setAudioEnabled with the opposite of the mute value.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import app.actions.ResponseTask;

import ir.meltavel.etodplus.RTCLive;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class MuteStateListener implements Emitter.Listener {
    public final RTCLive live;

    public MuteStateListener(RTCLive live) {
        this.live = live;
    }

    @Override
    public final void call(Object... os) {
        RTCLive live = this.live;
        JSONObject data = (JSONObject) os[0];
        try {
            boolean muted = data.getBoolean("Mute");
            live.muted = muted;
            if (live.localAudioTrack != null) {
                if (live.audioForced) {
                    live.localAudioTrack.setEnabled(true);
                } else {
                    // true ^ muted equals !muted: muted true disables the track, and false enables
                    // it.
                    live.localAudioTrack.setEnabled(true ^ muted);
                }
            }
            Iterator<StudentTile> it = live.studentTiles.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                StudentTile next = it.next();
                if (next.paused) {
                    live.runOnUiThread(new ResponseTask(this, 29, next));
                    // The loop stops at the first paused tile, so at most one task is posted per
                    // event.
                    break;
                }
            }
            // This follows the mute value even when audioForced kept the track enabled.
            live.setAudioEnabled(!muted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
