/*
 * Stand-in for WebRTC's AudioDeviceModule (org.webrtc.audio), part of a native-code library: the
 * device (microphone and speaker) side of WebRTC audio.
 */
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();
}
