/*
 * Socket.IO listener for the Radio screen: it wraps each event's arguments, together with this
 * listener, in a QualitySettingsApplier and runs that on the activity's UI thread.
 */
package app.callbacks2;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.Radio;

public final class RadioSocketListener implements Emitter.Listener {

    public final Socket socket;
    public final Radio radio;

    public  RadioSocketListener(Radio radio, Socket socket) {
        this.radio = radio;
        this.socket = socket;
    }
    @Override
    public final void call(final Object[] objArr) {
        QualitySettingsApplier activityTask = new QualitySettingsApplier(this,objArr);
        radio.runOnUiThread(activityTask);
    }

}
