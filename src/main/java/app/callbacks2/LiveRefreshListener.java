/*
 * Ignores the socket event's arguments and queues UiTask code 21 on the live activity's UI thread.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

public final class LiveRefreshListener implements Emitter.Listener {
    public final RTCLive live;

    public LiveRefreshListener(RTCLive live) {
        this.live = live;
    }

    @Override
    public final void call(Object... args) {
        RTCLive live = this.live;
        live.runOnUiThread(new UiTask(this, 21));
    }
}
