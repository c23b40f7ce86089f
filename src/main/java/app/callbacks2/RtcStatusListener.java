/*
 * Socket listener that casts the first event argument to JSONObject and posts a
 * ServerResponseHandler of kind 2 with it to the RTCLive UI thread.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONObject;

public final class RtcStatusListener implements Emitter.Listener {
    public final RTCLive live;

    public  RtcStatusListener(RTCLive live) {
        this.live = live;
    }

    @Override
    public final void call(Object... args) {
        JSONObject obj = (JSONObject) args[0];
        ServerResponseHandler activityTask = new ServerResponseHandler(this, 2, obj);
        live.runOnUiThread(activityTask);
    }
}
