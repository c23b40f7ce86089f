/*
 * Socket handler for the reply that describes a new send transport. live.checkResponse runs first
 * in every case. An error reply then posts UiTask kind 22 to the UI thread. Otherwise the
 * transport is created on live.device with a ProducerTransportListener, and
 * live.recreateProducers(true) runs.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONException;
import org.json.JSONObject;
import org.mediasoup.droid.MediasoupException;

public final class SendTransportCreator implements Emitter.Listener {
    public final RTCLive live;


    public  SendTransportCreator(RTCLive live) {
        this.live = live;

    }
    @Override
    public final void call(Object[] args) {
        JSONObject obj = (JSONObject) args[0];
        live.checkResponse(obj);
        if(obj.has("error")){
            UiTask activityTask = new UiTask(this,22);
            live.runOnUiThread(activityTask);
        }
        else {


            try {
                // The id and the ICE and DTLS parameters are read as strings. A missing key throws
                // JSONException, which is only logged, leaving sendTransport unchanged and the
                // producers not recreated.
                live.sendTransport = live.device.createSendTransport(
                        new ProducerTransportListener(this),
                        (obj.getString("id")),
                        obj.getString("iceParameters"),
                        obj.getString("iceCandidates"),
                        obj.getString("dtlsParameters"));

                live.recreateProducers(true);

            } catch (MediasoupException | JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
