/*
 * Stand-in for WebRTC's MediaConstraints (org.webrtc), part of a native-code library: the
 * (here unused) constraints handed to PeerConnectionFactory.createAudioSource.
 */
package org.webrtc;

public class MediaConstraints {
}
