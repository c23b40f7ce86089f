/*
 * Prepares the live screen's local video view: it binds the view to the shared EGL context, scales
 * it to fill while keeping aspect ratio, and layers its surface above other media surfaces.
 */
package app.callbacks2;

import ir.meltavel.etodplus.RTCLive;

import org.webrtc.RendererCommon;

import rtc.LayoutParamsHolder;

public final class RendererInitRunnable implements Runnable {
    public final RTCLive live;

    @Override
    public final void run() {
        this.live.localVideoView.init(LayoutParamsHolder.eglBase.getEglBaseContext(), null);
        this.live.localVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        this.live.localVideoView.setZOrderMediaOverlay(true);
    }

    public RendererInitRunnable(RTCLive live) {
        this.live = live;
    }
}
