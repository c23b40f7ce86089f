/*
 * Stand-in for mediasoup-client's Consumer (org.mediasoup.droid), a native-code class that cannot
 * load on the JVM: one remote track received on a RecvTransport (getTrack gives an
 * org.webrtc.AudioTrack or VideoTrack by kind). close() stops receiving; when the transport
 * closes first, the listener hears onTransportClose.
 */
package org.mediasoup.droid;

import org.webrtc.MediaStreamTrack;

public class Consumer {
    public interface Listener {
        void onTransportClose(Consumer consumer);
    }

    private final RecvTransport transport;
    private final Listener listener;
    private final String id;
    private final String producerId;
    private final String kind;
    private final MediaStreamTrack track;
    private boolean closed;

    Consumer(RecvTransport transport, Listener listener, String id, String producerId, String kind, MediaStreamTrack track, String rtpParameters, String appData) {
        this.transport = transport;
        this.listener = listener;
        this.id = id;
        this.producerId = producerId;
        this.kind = kind;
        this.track = track;
    }

    public String getId() {
        return id;
    }

    public MediaStreamTrack getTrack() {
        return track;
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
