/*
 * Stand-in for WebRTC's CapturerObserver (org.webrtc), part of a native-code library: told by a
 * camera capturer when it starts and stops.
 */
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();
}
