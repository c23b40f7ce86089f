/*
 * Stand-in for WebRTC's Camera1Enumerator (org.webrtc), part of a native-code library. There is
 * no camera on the JVM, so this plain stand-in offers two cameras, "Camera 0, Facing back" and
 * "Camera 1, Facing front"; its capturer reports started / stopped to the VideoSource (whose
 * tracks then show on their renderers) and switches between the two, without any image.
 */
package org.webrtc;

import android.content.Context;

public class Camera1Enumerator {
    static final String BACK = "Camera 0, Facing back";
    static final String FRONT = "Camera 1, Facing front";

    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        return new String[]{BACK, FRONT};
    }

    public boolean isFrontFacing(String deviceName) {
        return FRONT.equals(deviceName);
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Capturer(FRONT.equals(deviceName), eventsHandler);
    }

    private static final class Capturer implements CameraVideoCapturer {
        private boolean front;
        private final CameraEventsHandler events;
        private CapturerObserver observer;
        private boolean capturing;

        Capturer(boolean front, CameraEventsHandler events) {
            this.front = front;
            this.events = events;
        }

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
            this.observer = capturerObserver;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            capturing = true;
            if (observer != null) observer.onCapturerStarted(true);
        }

        @Override
        public void stopCapture() {
            if (!capturing) return;
            capturing = false;
            if (observer != null) observer.onCapturerStopped();
        }

        @Override
        public void dispose() {
            stopCapture();
        }

        @Override
        public void switchCamera(CameraSwitchHandler switchEventsHandler) {
            front = !front;
            if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchDone(front);
        }
    }
}
