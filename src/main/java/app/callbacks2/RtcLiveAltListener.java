/*
 * A Socket.IO listener that wraps each event's arguments in a ServerResponseHandler of kind 6 and
 * runs it on the RTCLive activity's UI thread.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

public final class RtcLiveAltListener implements Emitter.Listener {
    public final RTCLive live;

    public RtcLiveAltListener(RTCLive live) {
        this.live = live;
    }

    @Override
    public void call(final Object... args) {
        Runnable r = new ServerResponseHandler(this, 6, args);
        live.runOnUiThread(r);
    }
}
