/*
 * Stand-in for mediasoup-client's Producer (org.mediasoup.droid), a native-code class that cannot
 * load on the JVM: one local track being sent on a SendTransport, known by the server's id.
 * close() stops sending (the track itself stays the app's to dispose); when the transport closes
 * first, the listener hears onTransportClose.
 */
package org.mediasoup.droid;

import org.webrtc.MediaStreamTrack;

public class Producer {
    public interface Listener {
        void onTransportClose(Producer producer);
    }

    private final SendTransport transport;
    private final Listener listener;
    private final String id;
    private final String kind;
    private final MediaStreamTrack track;
    private boolean closed;

    Producer(SendTransport transport, Listener listener, String id, String kind, MediaStreamTrack track, String rtpParameters, String appData) {
        this.transport = transport;
        this.listener = listener;
        this.id = id;
        this.kind = kind;
        this.track = track;
    }

    public String getId() {
        return id;
    }

    public void close() {
        if (closed) return;
        closed = true;
        transport.children.remove(this);
    }

    void transportClosed() {
        if (closed) return;
        closed = true;
        if (listener != null) listener.onTransportClose(this);
    }
}
