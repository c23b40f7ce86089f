/*
 * Reacts to the result of a WebRTC camera switch for the live screen, reached through the owning
 * click listener, keeping the screen's front-camera flag and the local preview mirroring in step.
 */
package app.callbacks2;

import ir.meltavel.etodplus.RTCLive;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.SurfaceViewRenderer;

public final class CameraSwitchCallback implements CameraVideoCapturer.CameraSwitchHandler {

    public final RTCLiveClickListener owner;



    public CameraSwitchCallback(RTCLiveClickListener livePageClickHandlers) { this.owner = livePageClickHandlers; }



    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {

        RTCLive livePlaceholder = owner.live;
        // The flag is toggled on each successful switch instead of being taken from isFrontCamera,
        // so it matches the active camera only if its starting value did.
        livePlaceholder.frontCamera = !livePlaceholder.frontCamera;
        SurfaceViewRenderer mSendRenderer = livePlaceholder.localRenderer;
        // The local preview is mirrored only while the front camera is active.
        if (!livePlaceholder.frontCamera) mSendRenderer.setMirror(false);
        else mSendRenderer.setMirror(true);

    }

    @Override
    public void onCameraSwitchError(String errorDescription) { owner.live.runOnUiThread(new UiTask(this, 13)); }

}
