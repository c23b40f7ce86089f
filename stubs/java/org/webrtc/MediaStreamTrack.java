/*
 * Stand-in for WebRTC's MediaStreamTrack (org.webrtc). The real class wraps native WebRTC code
 * that cannot load on the JVM, so this is a plain stand-in: a track has an id, a kind ("audio"
 * or "video"), an enabled switch and a state (LIVE until disposed, then ENDED).
 */
package org.webrtc;

public abstract class MediaStreamTrack {
    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";

    public enum State {
        LIVE, ENDED
    }

    private final String id;
    private final String kind;
    private boolean enabled = true;
    private State state = State.LIVE;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }

    public boolean enabled() {
        return enabled;
    }

    /** Turns the track on or off (an audio track is muted, a video track shows black); returns true. */
    public boolean setEnabled(boolean enable) {
        checkTrack();
        enabled = enable;
        onChanged();
        return true;
    }

    public State state() {
        return state;
    }

    /** Ends the track; it can not be used afterwards. */
    public void dispose() {
        state = State.ENDED;
        enabled = false;
        onChanged();
    }

    void checkTrack() {
        if (state == State.ENDED) throw new IllegalStateException("MediaStreamTrack has been disposed.");
    }

    void onChanged() {
    }
}
