/*
 * Stand-in for WebRTC's MediaSource (org.webrtc), part of a native-code library: where a local
 * track's media comes from (the microphone for audio, a camera capturer for video).
 */
package org.webrtc;

public class MediaSource {
    private boolean disposed;

    public void dispose() {
        disposed = true;
    }
}
