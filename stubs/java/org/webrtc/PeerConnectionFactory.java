/*
 * Stand-in for WebRTC's PeerConnectionFactory (org.webrtc), a native-code class that cannot load
 * on the JVM. This plain stand-in makes the local media of a live session: audio sources and
 * tracks fed by its microphone (the JavaAudioDeviceModule given to the builder) and video
 * sources and tracks fed by a camera capturer. initialize(options) must come first, as with the
 * real one. Peer connections themselves are mediasoup's business (org.mediasoup.droid).
 */
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

public class PeerConnectionFactory {
    private static Context applicationContext;

    public static class InitializationOptions {
        final Context context;

        InitializationOptions(Context context) {
            this.context = context;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;

            Builder(Context context) {
                this.context = context;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(context);
            }
        }
    }

    public static void initialize(InitializationOptions options) {
        applicationContext = options.context.getApplicationContext();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private AudioDeviceModule audioDeviceModule;

        Builder() {
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (applicationContext == null)
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            AudioDeviceModule module = audioDeviceModule != null ? audioDeviceModule
                    : JavaAudioDeviceModule.builder(applicationContext).createAudioDeviceModule();
            return new PeerConnectionFactory(module);
        }
    }

    private final AudioDeviceModule audioDeviceModule;
    private boolean disposed;

    private PeerConnectionFactory(AudioDeviceModule audioDeviceModule) {
        this.audioDeviceModule = audioDeviceModule;
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkFactory();
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkFactory();
        return new AudioTrack(id, audioDeviceModule instanceof JavaAudioDeviceModule ? (JavaAudioDeviceModule) audioDeviceModule : null);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkFactory();
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkFactory();
        return new VideoTrack(id, source);
    }

    public void dispose() {
        disposed = true;
    }

    private void checkFactory() {
        if (disposed) throw new IllegalStateException("PeerConnectionFactory has been disposed.");
    }
}
