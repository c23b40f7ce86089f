/*
 * Socket listener that wraps the raw event arguments in a ResponseTask of kind 23 and runs it on
 * the RTCLive UI thread.
 */
package app.callbacks2;

import app.actions.ResponseTask;
import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

public final class RtcCallListener implements Emitter.Listener {

    public final RTCLive rtc;

    public RtcCallListener(RTCLive live) {
        rtc = live;
    }

    @Override
    public final void call(Object... args) {
        ResponseTask task = new ResponseTask(this, 23, args);
        rtc.runOnUiThread(task);
    }
}
