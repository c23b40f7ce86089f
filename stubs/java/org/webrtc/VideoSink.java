/*
 * Stand-in for WebRTC's VideoSink (org.webrtc), a native-code interface: something a VideoTrack
 * shows on. Without native video there are no frames; a sink is told whether the track it shows
 * is live and enabled (showing) or not.
 */
package org.webrtc;

public interface VideoSink {
    void onTrackShowing(VideoTrack track, boolean showing);
}
