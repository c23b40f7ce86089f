package androidx.appcompat.widget;

import android.app.Activity;

import app.camera.CameraHolder;
import app.media.MediaUtils;

import ir.meltavel.etodplus.R;

/**
 * Runnable posted to RTCLive when its connection to the live server is lost (kind 1). m is the
 * RTCLive, f and j the channel and the second address that openSession reconnects with, e the
 * quality. The dialog counts down and then reconnects (CameraHolder kind 10 binds it: the countdown
 * runs as ActionTask kind 9, leaving runs MultiClickListener kind 6).
 */
public final class w0_2 implements Runnable {
    public final int kind;
    public final Object m;
    public final Object f;
    public final Object j;
    public final int e;

    public w0_2(Object m, Object f, Object j, int e, int kind) {
        this.kind = kind;
        this.m = m;
        this.f = f;
        this.j = j;
        this.e = e;
    }

    @Override
    public final void run() {
        Activity live = (Activity) m;
        // Nothing is shown once the screen is closing.
        if (live.isDestroyed() || live.isFinishing()) {
            return;
        }
        MediaUtils.showCustomDialog(live, R.layout.alert_livedisconnect, new CameraHolder(10, this));
    }
}
