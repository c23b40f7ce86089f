/*
 * Stand-in for mediasoup-client's MediasoupClient (org.mediasoup.droid). The real one loads the
 * native mediasoup and WebRTC code, which cannot run on the JVM; this plain stand-in only
 * records that the client was initialised (with WebRTC's PeerConnectionFactory, as the real
 * one does), which Device requires.
 */
package org.mediasoup.droid;

import android.content.Context;

import org.webrtc.PeerConnectionFactory;

public class MediasoupClient {
    static volatile boolean initialized;

    public static void initialize(Context appContext) {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(appContext).createInitializationOptions());
        initialized = true;
    }
}
