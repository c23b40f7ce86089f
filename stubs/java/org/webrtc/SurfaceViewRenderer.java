/*
 * Stand-in for WebRTC's SurfaceViewRenderer (org.webrtc), a native-code video renderer. Without
 * native video there are no frames to draw, so this plain stand-in shows the state of the video
 * track it renders: dark grey while a live, enabled track (with its camera running, for a local
 * one) is shown on it, black otherwise (and after clearImage). init / release, the scaling type, the mirror and the
 * hardware scaler switch are kept as set.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    static final int SHOWING = Color.rgb(48, 48, 48);

    private EglBase.Context eglContext;
    private RendererCommon.RendererEvents events;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;
    private boolean hardwareScaler;
    private boolean firstFrame;

    public SurfaceViewRenderer(Context context) {
        this(context, null);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.eglContext = sharedContext;
        this.events = rendererEvents;
        firstFrame = false;
    }

    public void release() {
        eglContext = null;
        events = null;
        post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.BLACK);
            }
        });
    }

    /** Clears what the renderer shows (to black). */
    public void clearImage() {
        post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.BLACK);
            }
        });
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        this.hardwareScaler = enabled;
    }

    @Override
    public void onTrackShowing(VideoTrack track, final boolean showing) {
        if (showing && !firstFrame && events != null) {
            firstFrame = true;
            events.onFirstFrameRendered();
        }
        post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(showing ? SHOWING : Color.BLACK);
            }
        });
    }
}
