package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

/** Socket listener that posts a {@link UiTask} to the RTC live screen's UI thread. */
public final class RtcUpdateListener implements Emitter.Listener {

    public final RTCLive rtc;
    public RtcUpdateListener(RTCLive live) {
        rtc = live;
    }

    @Override
    public final void call(Object... args) {
        // Event arguments are ignored; the event's arrival alone triggers the task.
        rtc.runOnUiThread(new UiTask(this, 20));
    }
}
