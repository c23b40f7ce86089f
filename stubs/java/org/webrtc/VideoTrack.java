/*
 * Stand-in for WebRTC's VideoTrack (org.webrtc), a native-code class that cannot load on the JVM:
 * a plain video MediaStreamTrack with the sinks (renderers) it is shown on. A local one made by
 * PeerConnectionFactory comes from a VideoSource fed by a camera capturer; a remote one comes
 * from a mediasoup Consumer. Sinks are told when the track starts or stops showing (enabled and
 * live, and for a local track its camera capturing).
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new ArrayList<>();
    /** The source of a local track; null for a remote one. */
    final VideoSource source;

    /** A remote track (as a mediasoup Consumer gives), named after its handle. */
    public VideoTrack(long nativeTrack) {
        this("video-" + nativeTrack, null);
    }

    VideoTrack(String id, VideoSource source) {
        super(id, VIDEO_TRACK_KIND);
        this.source = source;
        if (source != null) source.tracks.add(this);
    }

    public void addSink(VideoSink sink) {
        checkTrack();
        if (sink == null) throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        if (!sinks.contains(sink)) sinks.add(sink);
        sink.onTrackShowing(this, showing());
    }

    public void removeSink(VideoSink sink) {
        if (sinks.remove(sink)) sink.onTrackShowing(this, false);
    }

    boolean showing() {
        return state() == State.LIVE && enabled() && (source == null || source.capturing);
    }

    @Override
    void onChanged() {
        boolean showing = showing();
        for (VideoSink sink : new ArrayList<>(sinks)) sink.onTrackShowing(this, showing);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (source != null) source.tracks.remove(this);
        sinks.clear();
    }
}
