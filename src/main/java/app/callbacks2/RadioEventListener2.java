/*
 * A Socket.IO listener that wraps each event's arguments in a ServerResponseHandler of kind 16 and
 * runs it on the Radio activity's UI thread.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.Radio;

public final class RadioEventListener2 implements Emitter.Listener {
    public final Radio radio;

    public RadioEventListener2(Radio radio) {
        this.radio = radio;
    }
    @Override
    public void call(final Object... args) {
        Runnable r = new ServerResponseHandler(this,16,args);
        radio.runOnUiThread(r);
    }
}
