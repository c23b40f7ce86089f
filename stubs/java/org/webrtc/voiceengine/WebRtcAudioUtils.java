/*
 * Stand-in for WebRTC's WebRtcAudioUtils (org.webrtc.voiceengine), part of a native-code library:
 * the switches choosing WebRTC's own echo canceller, noise suppressor and gain control over the
 * platform's. They are kept as set; the stand-in microphone applies no audio processing.
 */
package org.webrtc.voiceengine;

public final class WebRtcAudioUtils {
    private static boolean acousticEchoCanceler;
    private static boolean noiseSuppressor;
    private static boolean automaticGainControl;

    private WebRtcAudioUtils() {
    }

    public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        acousticEchoCanceler = enable;
    }

    public static synchronized void setWebRtcBasedNoiseSuppressor(boolean enable) {
        noiseSuppressor = enable;
    }

    public static synchronized void setWebRtcBasedAutomaticGainControl(boolean enable) {
        automaticGainControl = enable;
    }
}
