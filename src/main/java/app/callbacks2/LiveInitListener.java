/*
 * Applies a live-init socket event to an RTCLive screen: the first argument is logged, passed to
 * applyLiveInfo, then posted to the UI thread as ServerResponseHandler code 1.
 */
package app.callbacks2;

import android.util.Log;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONObject;

public final class LiveInitListener implements Emitter.Listener {
    /** the live screen being initialised */
    public final RTCLive live;

    public LiveInitListener(RTCLive live) {
        this.live = live;
    }

    @Override
    public void call(Object[] args) {
        // A missing or non-JSON first argument lands in the catch and is only logged, so no UI
        // update is posted.
        try {
            JSONObject user = (JSONObject) args[0];
            Log.e("SamplePeerConnectionAct", "InitLive: " + user.toString());
            live.applyLiveInfo(user);
            live.runOnUiThread(new ServerResponseHandler(live, 1, user));
        } catch (Exception e) {
            Log.e("SamplePeerConnectionAct", "InitLive: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
