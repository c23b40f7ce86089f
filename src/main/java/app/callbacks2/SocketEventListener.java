/*
 * Passes each incoming JSON message to RTCLive.handleSocketMessage on the calling thread. It then
 * posts a ServerResponseHandler with code 9 and the same data to the UI thread.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONObject;

public final class SocketEventListener implements Emitter.Listener {
    public final RTCLive live;

    public SocketEventListener(RTCLive live) {
        this.live = live;
    }

    @Override
    public final void call(Object... os) {
        JSONObject data = (JSONObject) os[0];
        RTCLive live = this.live;
        live.handleSocketMessage(data);
        live.runOnUiThread(new ServerResponseHandler(this, 9, data));
    }
}
