/*
 * Answers the mediasoup send transport's requests by talking to the server over the live screen's
 * socket. Connecting forwards the DTLS parameters, and reaching the connected state announces the
 * publisher and starts the consumer transport. Producing sends the track's parameters, then blocks
 * until the live screen's produced flag for that kind is set, and returns the stored producer id.
 */
package app.callbacks2;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONException;
import org.json.JSONObject;
import org.mediasoup.droid.SendTransport;
import org.mediasoup.droid.Transport;

public final class TransportListener implements SendTransport.Listener {
    public final TransportCreateListener owner;

    public TransportListener(TransportCreateListener owner) {
        this.owner = owner;
    }

    @Override  // org.mediasoup.droid.SendTransport$Listener
    public final void onConnect(Transport transport, String dtlsParameters) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("dtlsParameters", new JSONObject(dtlsParameters));
            owner.live.socket.emit("connectProducerTransport", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override  // org.mediasoup.droid.SendTransport$Listener
    public final void onConnectionStateChange(Transport transport, String connectionState) {
        // Other states, such as failed or disconnected, cause no action here.
        if (connectionState.equals("connected")) {
            owner.live.socket.emit("MainPublished");
            RTCLive.createConsumerTransport(owner.live);
        }
    }

    @Override  // org.mediasoup.droid.SendTransport$Listener
    public final String onProduce(Transport transport, String kind, String rtpParametersStr, String appData) {
        // The flag for this kind is cleared before emitting, so the wait below cannot see a value
        // left over from an earlier produce.
        if (kind.equals("video")) {
            owner.live.videoProduced = false;
        } else {
            owner.live.audioProduced = false;
        }
        try {
            RTCLive live = owner.live;
            // A one-shot "produce" listener is registered for each call.
            live.socket.once("produce", new MediaIdListener(this));
            owner.live.socket.emit("produce", new JSONObject().put("transportId", transport.getId()).put("kind", kind).put("rtpParameters", new JSONObject(rtpParametersStr)));
            if (kind.equals("video")) {
                // Busy-waits on the calling thread until the flag turns true. Nothing in this
                // class sets it, so the method returns only once another part of the program does.
                while (!owner.live.videoProduced) {
                }
            } else {
                while (true) {
                    if (owner.live.audioProduced) {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the request throws, the method returns the current producerId without
        // waiting.
        return owner.live.producerId;
    }

    @Override  // org.mediasoup.droid.SendTransport$Listener
    public final String onProduceData(Transport transport, String sctpStreamParameters, String label, String protocol, String appData) {
        return "";
    }
}
