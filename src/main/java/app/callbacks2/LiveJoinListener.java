/*
 * Handles the join reply for an RTCLive screen. A Time field sets startTime and restarts a
 * one-second timer running ActionTask code 8, posting TimerVisibilityUpdater code 0; without Time,
 * code 1 is posted instead. The live info and MaxConcurrent are then applied, the mediasoup Device
 * is loaded from Params, and the optional listener is notified. A Type of BroadCaster emits
 * MainBroadCaster with the capabilities and quality; any other Type creates a consumer transport
 * and posts ServerResponseHandler code 10.
 */
package app.callbacks2;

import android.view.View;

import app.ui.widget.ActionTask;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.mediasoup.droid.Device;
import org.mediasoup.droid.MediasoupException;

public final class LiveJoinListener implements Emitter.Listener {
    /** the live screen being joined */
    public final RTCLive live;
    /** optional listener, notified once the device params are loaded */
    public final View.OnClickListener listener;
    /** requested stream quality, sent when joining as broadcaster */
    public final int quality;

    public LiveJoinListener(RTCLive live, View.OnClickListener listener, int quality) {
        this.live = live;
        this.listener = listener;
        this.quality = quality;
    }

    @Override
    public void call(Object... args) {
        try {
            JSONObject user = (JSONObject) args[0];
            if (user.has("Time")) {
                live.startTime = user.getLong("Time");
                // Cancelling first keeps a repeated join from leaving an older timer ticking
                // beside the new one.
                if (live.tickTimer != null) live.tickTimer.cancel();
                live.tickTimer = new Timer();
                live.tickTimer.schedule(new ActionTask(this, 8), 1000, 1000); // ticks every second
                live.runOnUiThread(new TimerVisibilityUpdater(this, 0));
            } else {
                live.runOnUiThread(new TimerVisibilityUpdater(this, 1));
            }
            live.applyLiveInfo(user);
            if (user.has("MaxConcurrent")) live.maxConcurrent = user.getInt("MaxConcurrent");
            live.params = user.getJSONObject("Params");
            // The Device is created once and reused; a load failure is only logged and the join
            // continues.
            if (live.device == null) live.device = new Device();
            try {
                live.device.load(live.params.toString(), null);
            } catch (MediasoupException e) {
                e.printStackTrace();
            }
            String type = user.getString("Type");
            // The listener receives a null view, so it must not rely on its argument.
            if (listener != null) {
                listener.onClick(null);
            }
            if (type.equals("BroadCaster")) {
                live.broadcasting = true;
                live.socket.emit("MainBroadCaster", new JSONObject().put("rtpCapabilities", live.params).put("Quality", quality));
            } else {
                RTCLive.createConsumerTransport(live);
                live.runOnUiThread(new ServerResponseHandler(this, 10, user));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
