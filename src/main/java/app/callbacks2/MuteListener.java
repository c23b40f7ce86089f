/*
 * Socket listener for Mute events. It stores the flag on the live session, posts a code 28 task
 * for the first paused tile only to the UI thread, and enables the video track only when not
 * muted.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import app.actions.ResponseTask;
import ir.meltavel.etodplus.RTCLive;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/** سوکت: وضعیت Mute - قطع/وصل صدا */
public class MuteListener implements Emitter.Listener {
    public final RTCLive live;

    public MuteListener(RTCLive live) {
        this.live = live;
    }

    @Override
    public void call(Object... args) {
        JSONObject data = (JSONObject) args[0];
        try {
            // If Mute is missing, getBoolean throws before the assignment, so muted, the tiles and
            // the track all stay as they were.
            boolean muted = live.muted = data.getBoolean("Mute");
            for (StudentTile stream : (Vector<StudentTile>) live.tiles) {
                if (stream.paused) {
                    live.runOnUiThread(new ResponseTask(this,28,stream));
                    break;
                }
            }
            if (live.videoTrack != null) live.videoTrack.setEnabled(!muted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
