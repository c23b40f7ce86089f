/*
 * Stand-in for WebRTC's VideoCapturer (org.webrtc), part of a native-code library: something that
 * feeds a VideoSource (through its CapturerObserver) once started.
 */
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
