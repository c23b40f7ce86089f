/*
 * Stand-in for mediasoup-client's Device (org.mediasoup.droid), a native-code class that cannot
 * load on the JVM. This plain stand-in is the client end of the media server link:
 * load(routerRtpCapabilities) reads the router's RTP capabilities (JSON; its codecs are what
 * producers send), then createSendTransport / createRecvTransport make the transports the
 * server described (id, ICE and DTLS parameters). dispose() ends it.
 */
package org.mediasoup.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device {
    private JSONObject rtpCapabilities;
    private boolean disposed;

    public Device() {
    }

    public void load(String routerRtpCapabilities, String peerConnectionOptions) throws MediasoupException {
        check();
        if (rtpCapabilities != null) throw new MediasoupException("already loaded");
        try {
            JSONObject capabilities = new JSONObject(routerRtpCapabilities);
            if (!(capabilities.opt("codecs") instanceof JSONArray))
                throw new MediasoupException("missing codecs in the router RTP capabilities");
            rtpCapabilities = capabilities;
        } catch (JSONException e) {
            throw new MediasoupException("invalid router RTP capabilities: " + e.getMessage());
        }
    }

    public SendTransport createSendTransport(SendTransport.Listener listener, String id, String iceParameters,
                                             String iceCandidates, String dtlsParameters) throws MediasoupException {
        checkLoaded();
        return new SendTransport(listener, id, iceParameters, iceCandidates, dtlsParameters, rtpCapabilities);
    }

    public RecvTransport createRecvTransport(RecvTransport.Listener listener, String id, String iceParameters,
                                             String iceCandidates, String dtlsParameters, String sctpParameters) throws MediasoupException {
        checkLoaded();
        return new RecvTransport(listener, id, iceParameters, iceCandidates, dtlsParameters, rtpCapabilities);
    }

    public void dispose() {
        disposed = true;
    }

    private void check() throws MediasoupException {
        if (!MediasoupClient.initialized) throw new MediasoupException("MediasoupClient.initialize was not called");
        if (disposed) throw new MediasoupException("device disposed");
    }

    private void checkLoaded() throws MediasoupException {
        check();
        if (rtpCapabilities == null) throw new MediasoupException("not loaded");
    }
}
