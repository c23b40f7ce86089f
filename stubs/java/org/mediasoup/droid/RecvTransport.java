/*
 * Stand-in for mediasoup-client's RecvTransport (org.mediasoup.droid), a native-code class that
 * cannot load on the JVM. consume(listener, id, producerId, kind, rtpParameters, appData)
 * connects the transport on first use (see Transport) and returns the Consumer of what the
 * server described, with a remote track of that kind ("audio" or "video"). No media arrives.
 */
package org.mediasoup.droid;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;

public class RecvTransport extends Transport {
    public interface Listener extends Transport.Listener {
    }

    private long nextTrack = 1;

    RecvTransport(Listener listener, String id, String iceParameters, String iceCandidates, String dtlsParameters, JSONObject rtpCapabilities) {
        super(listener, id, dtlsParameters, rtpCapabilities);
    }

    public Consumer consume(Consumer.Listener consumerListener, String id, String producerId, String kind,
                            String rtpParameters, String appData) throws MediasoupException {
        if (!"audio".equals(kind) && !"video".equals(kind)) throw new MediasoupException("invalid kind " + kind);
        try {
            new JSONObject(rtpParameters);
        } catch (JSONException e) {
            throw new MediasoupException("invalid rtpParameters: " + e.getMessage());
        }
        connectIfNeeded("server");
        MediaStreamTrack track = "audio".equals(kind) ? new AudioTrack(nextTrack++) : new VideoTrack(nextTrack++);
        Consumer consumer = new Consumer(this, consumerListener, id, producerId, kind, track, rtpParameters, appData);
        children.add(consumer);
        return consumer;
    }
}
