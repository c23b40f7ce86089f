/*
 * Stand-in for WebRTC's AudioSource (org.webrtc), part of a native-code library: the microphone
 * source of a local AudioTrack (the factory's JavaAudioDeviceModule does the recording).
 */
package org.webrtc;

public class AudioSource extends MediaSource {
    AudioSource() {
    }
}
