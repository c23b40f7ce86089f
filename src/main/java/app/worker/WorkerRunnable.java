package app.worker;

import android.view.View;

import app.callbacks2.LiveConnectTimerTask;

import ir.meltavel.etodplus.RTCLive;

import java.util.Timer;

import rtc.LayoutParamsHolder;

/**
 * Runs first on a live session's worker thread: makes the local microphone and camera tracks at
 * the chosen quality, shows the camera on the own renderer, then polls the camera track each
 * second (LiveConnectTimerTask): once it is live onLive is clicked, after four ticks without it
 * onFail.
 */
public final class WorkerRunnable implements Runnable {
    public final RTCLive live;
    public final int quality;
    public final View.OnClickListener onFail;
    public final View.OnClickListener onLive;

    public WorkerRunnable(RTCLive live, int quality, View.OnClickListener onFail, View.OnClickListener onLive) {
        this.live = live;
        this.quality = quality;
        this.onFail = onFail;
        this.onLive = onLive;
    }

    @Override
    public final void run() {
        RTCLive live = this.live;
        if (live.layoutParams == null) live.layoutParams = new LayoutParamsHolder(live.getApplicationContext());
        if (live.localAudioTrack == null) live.localAudioTrack = live.layoutParams.createAudioTrack("ARDAMSa0");
        live.audioTrack = live.localAudioTrack;
        live.localAudioTrack.setEnabled(live.microphoneEnabled);
        if (live.localVideoTrack == null) live.localVideoTrack = live.layoutParams.createVideoTrack("ARDAMSv0", quality);
        live.videoTrack = live.localVideoTrack;
        live.videoCapturer = live.layoutParams.videoCapturer;
        live.frontCamera = live.layoutParams.frontCamera;
        live.mediaTrack = live.localVideoTrack;
        if (live.localVideoTrack == null) {
            if (onFail != null) onFail.onClick(null);
            return;
        }
        live.localVideoTrack.setEnabled(live.cameraEnabled);
        live.localVideoTrack.addSink(live.videoView);
        live.trackChecks = 0;
        live.trackTimer = new Timer();
        live.trackTimer.schedule(new LiveConnectTimerTask(live, onFail, onLive), 1000, 1000);
    }
}
