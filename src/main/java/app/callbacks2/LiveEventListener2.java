package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

public final class LiveEventListener2 implements Emitter.Listener {
    /** the live screen being driven */
    public final RTCLive live;

    public LiveEventListener2(RTCLive live) {
        this.live = live;
    }

    @Override
    public void call(Object... args) {
        // Every event argument is handed unchanged to the UI thread as ServerResponseHandler code 3.
        live.runOnUiThread(new ServerResponseHandler(this, 3, args));
    }
}
