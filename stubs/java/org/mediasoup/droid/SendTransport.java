/*
 * Stand-in for mediasoup-client's SendTransport (org.mediasoup.droid), a native-code class that
 * cannot load on the JVM. produce(listener, track, ...) connects the transport on first use (see
 * Transport), builds the RTP parameters for the track's kind from the router's codecs (the first
 * codec of that kind, one encoding with a random SSRC, a random CNAME), asks the app's listener
 * onProduce for the server's producer id and returns the Producer. Like the real one, produce
 * waits for the listener, so it is called off the main thread.
 */
package org.mediasoup.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;

import java.util.List;

public class SendTransport extends Transport {
    public interface Listener extends Transport.Listener {
        String onProduce(Transport transport, String kind, String rtpParameters, String appData);

        String onProduceData(Transport transport, String sctpStreamParameters, String label, String protocol, String appData);
    }

    private final Listener listener;
    private int nextMid;

    SendTransport(Listener listener, String id, String iceParameters, String iceCandidates, String dtlsParameters, JSONObject rtpCapabilities) {
        super(listener, id, dtlsParameters, rtpCapabilities);
        this.listener = listener;
    }

    public Producer produce(Producer.Listener producerListener, MediaStreamTrack track, List<?> encodings,
                            String codecOptions, String codec) throws MediasoupException {
        return produce(producerListener, track, encodings, codecOptions, codec, null);
    }

    public Producer produce(Producer.Listener producerListener, MediaStreamTrack track, List<?> encodings,
                            String codecOptions, String codec, String appData) throws MediasoupException {
        if (track == null) throw new MediasoupException("missing track");
        if (track.state() == MediaStreamTrack.State.ENDED) throw new MediasoupException("track ended");
        String kind = track.kind();
        String rtpParameters = rtpParameters(kind);
        connectIfNeeded("client");
        String producerId = listener.onProduce(this, kind, rtpParameters, appData == null ? "{}" : appData);
        if (producerId == null || producerId.isEmpty()) throw new MediasoupException("no producer id from the server");
        Producer producer = new Producer(this, producerListener, producerId, kind, track, rtpParameters, appData);
        children.add(producer);
        return producer;
    }

    private String rtpParameters(String kind) throws MediasoupException {
        try {
            JSONArray codecs = rtpCapabilities.getJSONArray("codecs");
            JSONObject chosen = null;
            for (int i = 0; i < codecs.length() && chosen == null; i++) {
                JSONObject codec = codecs.getJSONObject(i);
                String mimeType = codec.optString("mimeType", "");
                if (kind.equals(codec.optString("kind")) && !mimeType.toLowerCase().endsWith("/rtx")) chosen = codec;
            }
            if (chosen == null) throw new MediasoupException("the router has no " + kind + " codec");
            JSONObject codec = new JSONObject()
                    .put("mimeType", chosen.getString("mimeType"))
                    .put("payloadType", chosen.optInt("preferredPayloadType", 100))
                    .put("clockRate", chosen.optInt("clockRate", 90000))
                    .put("parameters", chosen.optJSONObject("parameters") == null ? new JSONObject() : chosen.getJSONObject("parameters"))
                    .put("rtcpFeedback", chosen.optJSONArray("rtcpFeedback") == null ? new JSONArray() : chosen.getJSONArray("rtcpFeedback"));
            if (chosen.has("channels")) codec.put("channels", chosen.getInt("channels"));
            return new JSONObject()
                    .put("mid", String.valueOf(nextMid++))
                    .put("codecs", new JSONArray().put(codec))
                    .put("headerExtensions", new JSONArray())
                    .put("encodings", new JSONArray().put(new JSONObject().put("ssrc", (RANDOM.nextInt() & 0x7fffffffL))))
                    .put("rtcp", new JSONObject().put("cname", Long.toHexString(RANDOM.nextLong())).put("reducedSize", true))
                    .toString();
        } catch (JSONException e) {
            throw new MediasoupException("bad router RTP capabilities: " + e.getMessage());
        }
    }
}
