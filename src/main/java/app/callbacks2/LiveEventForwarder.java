/*
 * Socket listener that takes the first argument of an event as a JSONObject and posts it, wrapped
 * in a ServerResponseHandler with tag 7, to the live screen's UI thread.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONObject;

public final class LiveEventForwarder implements Emitter.Listener {

    public final RTCLive live;



    public LiveEventForwarder(RTCLive live) { this.live = live; }



    @Override
    public void call(Object... args) {

        // An event with no arguments or a non-JSON first argument throws here, and nothing is
        // posted.
        JSONObject payload = (JSONObject) args[0];
        live.runOnUiThread(new ServerResponseHandler(this, 7, payload));

    }

}
