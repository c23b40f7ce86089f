/*
 * Stand-in for WebRTC's CameraVideoCapturer (org.webrtc), part of a native-code library: a camera
 * capturer that can switch between the front and the back camera and reports the switch.
 */
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    interface CameraEventsHandler {
        void onCameraError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
