/*
 * Passes every argument of a socket event unchanged to PayloadTask code 25, which runs on the live
 * activity's UI thread.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import tasks.PayloadTask;

public final class LiveEventListener implements Emitter.Listener {
    public final RTCLive live;

    public LiveEventListener(RTCLive live) {
        this.live = live;
    }

    @Override // io.socket.emitter.Emitter.Listener
    public final void call(Object... args) {
        PayloadTask payloadTask = new PayloadTask(this, 25, args);
        live.runOnUiThread(payloadTask);
    }
}
