/*
 * Stand-in for WebRTC's AudioTrack (org.webrtc), a native-code class that cannot load on the JVM:
 * a plain audio MediaStreamTrack. A local one, made by PeerConnectionFactory, keeps the
 * factory's microphone (JavaAudioDeviceModule) recording while it lives; a remote one (from a
 * mediasoup Consumer) carries no sound here.
 */
package org.webrtc;

import org.webrtc.audio.JavaAudioDeviceModule;

public class AudioTrack extends MediaStreamTrack {
    /** The microphone feeding this track, for a local track; null for a remote one. */
    private final JavaAudioDeviceModule microphone;

    /** A remote track (as a mediasoup Consumer gives), named after its handle. */
    public AudioTrack(long nativeTrack) {
        this("audio-" + nativeTrack, null);
    }

    AudioTrack(String id, JavaAudioDeviceModule microphone) {
        super(id, AUDIO_TRACK_KIND);
        this.microphone = microphone;
        if (microphone != null) microphone.startRecording();
    }

    @Override
    public void dispose() {
        if (microphone != null && state() == State.LIVE) microphone.stopRecording();
        super.dispose();
    }
}
