/*
 * Socket listener that builds the send transport from the server's reply, then recreates the
 * producers and, when broadcasting, posts a startup task with code 1 to the UI thread. An error
 * reply instead posts a startup task with code 0 and stops there.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONException;
import org.json.JSONObject;
import org.mediasoup.droid.MediasoupException;

/** ساخت Send Transport (انتشار) از پاسخ سرور */
public class TransportCreateListener implements Emitter.Listener {
    public final RTCLive live;

    public TransportCreateListener(RTCLive live) {
        this.live = live;
    }

    @Override
    public void call(Object... args) {
        JSONObject data = (JSONObject) args[0];
        if (data.has("error")) {
            live.runOnUiThread(new RadioStartupRunnable(this,0));
            return;
        }
        try {
            // Any existing transport is closed and cleared first, so only one send transport is
            // live; if creation then throws, sendTransport stays null.
            if (live.sendTransport != null) {
                live.sendTransport.close();
                live.sendTransport = null;
            }
            live.sendTransport = live.device.createSendTransport(
                    new TransportListener(this),
                    data.getString("id"),
                    data.getString("iceParameters"),
                    data.getString("iceCandidates"),
                    data.getString("dtlsParameters")
            );
            live.recreateProducers(false);
            if (live.broadcasting){
                live.runOnUiThread(new RadioStartupRunnable(this,1));
            }

        } catch (MediasoupException | JSONException e) {
            e.printStackTrace();
        }
    }
}
