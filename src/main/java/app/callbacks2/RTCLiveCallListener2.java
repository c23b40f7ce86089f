/*
 * Socket.IO listener that hands each event's arguments to the RTCLive UI thread as ResponseTask
 * kind 27.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import app.actions.ResponseTask;
import ir.meltavel.etodplus.RTCLive;

public final class RTCLiveCallListener2 implements Emitter.Listener {
    public final RTCLive live;

    public RTCLiveCallListener2(RTCLive live) {
        this.live = live;
    }

    @Override
    public final void call(Object... args) {
        live.runOnUiThread(new ResponseTask(this, 27, args));
    }
}
