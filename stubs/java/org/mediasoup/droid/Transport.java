/*
 * Stand-in for mediasoup-client's Transport (org.mediasoup.droid), a native-code class that
 * cannot load on the JVM. This plain stand-in is one transport of the media server link. It
 * "connects" when it is first used (the first produce or consume): it tells its listener
 * onConnect with the client's DTLS parameters (role and a sha-256 fingerprint, JSON) for the
 * app to send to the server, then onConnectionStateChange "connected". close() closes its
 * producers and consumers (their listeners hear onTransportClose) and reports "closed";
 * dispose() frees it (closing it first).
 */
package org.mediasoup.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class Transport {
    public interface Listener {
        void onConnect(Transport transport, String dtlsParameters);

        void onConnectionStateChange(Transport transport, String connectionState);
    }

    static final SecureRandom RANDOM = new SecureRandom();

    private final String id;
    private final Listener listener;
    final String remoteDtlsParameters;
    final JSONObject rtpCapabilities;
    private boolean connected;
    private boolean closed;
    final List<Object> children = new ArrayList<>();

    Transport(Listener listener, String id, String dtlsParameters, JSONObject rtpCapabilities) {
        this.listener = listener;
        this.id = id;
        this.remoteDtlsParameters = dtlsParameters;
        this.rtpCapabilities = rtpCapabilities;
    }

    public String getId() {
        return id;
    }

    public void close() {
        if (closed) return;
        closed = true;
        for (Object child : new ArrayList<>(children)) {
            if (child instanceof Producer) ((Producer) child).transportClosed();
            else if (child instanceof Consumer) ((Consumer) child).transportClosed();
        }
        children.clear();
        if (connected) listener.onConnectionStateChange(this, "closed");
    }

    /** Frees the transport: closes it if still open. */
    public void dispose() {
        close();
    }

    /** Connects on first use; throws once closed. */
    void connectIfNeeded(String role) throws MediasoupException {
        if (closed) throw new MediasoupException("transport closed");
        if (connected) return;
        connected = true;
        listener.onConnect(this, localDtlsParameters(role));
        listener.onConnectionStateChange(this, "connected");
    }

    private static String localDtlsParameters(String role) {
        byte[] digest = new byte[32];
        RANDOM.nextBytes(digest);
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            if (i > 0) value.append(':');
            value.append(String.format(Locale.US, "%02X", digest[i]));
        }
        try {
            return new JSONObject().put("role", role)
                    .put("fingerprints", new JSONArray().put(new JSONObject().put("algorithm", "sha-256").put("value", value.toString())))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
