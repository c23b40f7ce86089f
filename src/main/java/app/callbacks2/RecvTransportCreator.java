/*
 * Handles the server's reply describing a receive transport: it builds a mediasoup receive
 * transport from the reply's id, ICE and DTLS data, stores it on the live screen, and can then ask
 * to start consuming.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONException;
import org.json.JSONObject;
import org.mediasoup.droid.MediasoupException;

public final class RecvTransportCreator implements Emitter.Listener {

    public final RTCLive live;

    /**
     * When true, RTCLive.requestConsume runs right after the transport is created.
     */
    public final boolean startAfterCreate;



    public RecvTransportCreator(RTCLive live, boolean startAfterCreate) {

        this.live = live;

        this.startAfterCreate = startAfterCreate;

    }



    @Override
    public void call(Object... args) {

        RTCLive owner = live;
        JSONObject transportInfo = (JSONObject) args[0];
        // A reply with an "error" key is dropped silently, leaving the screen's transports as they
        // were.
        if (transportInfo.has("error")) return;
        try {

            String id = transportInfo.getString("id");
            // The nested JSON values are passed on as their JSON text.
            String iceParameters = transportInfo.getJSONObject("iceParameters").toString();
            String iceCandidates = transportInfo.getJSONArray("iceCandidates").toString();
            String dtlsParameters = transportInfo.getJSONObject("dtlsParameters").toString();
            // A missing key skips creation entirely; a MediasoupException leaves both fields
            // unchanged and skips requestConsume, and either is only printed.
            try {

                owner.recvTransport = owner.device.createRecvTransport(new TransportConnectListener(this), id, iceParameters, iceCandidates, dtlsParameters, null);
                // recvTransport and transport end up pointing at the same object.
                owner.transport = owner.recvTransport;
                if (startAfterCreate) RTCLive.requestConsume(owner);

            } catch (MediasoupException e) { e.printStackTrace(); }

        } catch (JSONException e) { e.printStackTrace(); }

    }
}
