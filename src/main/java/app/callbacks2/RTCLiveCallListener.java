/*
 * Socket.IO listener that hands each event's arguments to the RTCLive UI thread as ResponseTask
 * kind 26.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import app.actions.ResponseTask;
import ir.meltavel.etodplus.RTCLive;

public final class RTCLiveCallListener implements Emitter.Listener {
    public final RTCLive live;

    public RTCLiveCallListener(RTCLive live) {
        this.live = live;
    }

    @Override
    public final void call(Object... args) {
        live.runOnUiThread(new ResponseTask(this, 26, args));
    }
}
