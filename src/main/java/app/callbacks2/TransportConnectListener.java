/*
 * Receive-transport listener for the live screen. It answers mediasoup's connect request by
 * sending the DTLS parameters to the server. Once the transport reports "connected", it tells the
 * server which viewer event applies, based on the creator's startAfterCreate flag.
 */
package app.callbacks2;

import org.json.JSONException;
import org.json.JSONObject;
import org.mediasoup.droid.RecvTransport;
import org.mediasoup.droid.Transport;

public final class TransportConnectListener implements RecvTransport.Listener {

    public final RecvTransportCreator owner;



    public TransportConnectListener(RecvTransportCreator livePage) { this.owner = livePage; }



    @Override
    public void onConnect(Transport transport, String dtlsParameters) {

        try {

            // The once-listener is registered before the emit, so the server's single reply is
            // taken by the no-op listener.
            owner.live.socket.once("connectConsumerTransport", new NoOpSocketListener());
            // The id comes from live.recvTransport rather than the transport argument, so that
            // field must already hold this transport; dtlsParameters is parsed back from its JSON
            // text.
            owner.live.socket.emit("connectConsumerTransport", new JSONObject()
                    .put("transportId", owner.live.recvTransport.getId())
                    .put("dtlsParameters", new JSONObject(dtlsParameters)));

        } catch (JSONException e) { e.printStackTrace(); }
    }

    @Override
    public void onConnectionStateChange(Transport transport, String newState) {

        // Any other state sends nothing.
        if (newState.equals("connected")) {

            boolean disableAudio = !owner.startAfterCreate;

            try {

                // With startAfterCreate false, AltViewerConnected is sent; with it true,
                // ViewerConnected is sent, and only when the socket is not null.
                if (disableAudio) { owner.live.socket.emit("AltViewerConnected", new JSONObject().put("transportID", transport.getId())); }
                else { if (owner.live.socket != null) { owner.live.socket.emit("ViewerConnected", new JSONObject().put("transportID", transport.getId())); } }

            } catch (JSONException e) { e.printStackTrace(); }
        }
    }

}
