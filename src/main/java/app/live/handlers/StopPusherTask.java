package app.live.handlers;

import android.view.View;

import app.callbacks2.CallbackHub;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

/**
 * The activity is reached as the target of the CallbackHub held in holder.target. Mode 0 does
 * nothing.
 */
public final class StopPusherTask implements Runnable {
    public final StreamHandler holder;
    public final int mode;

    public StopPusherTask(StreamHandler holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }


    @Override
    public final void run() {
        switch (mode) {
            case 0:
                return;
            default:
                if (((PlayActivity) ((CallbackHub) this.holder.target).target).publisher != null) {
                    // Teardown errors are ignored. Playback resumes before the publisher reference
                    // is dropped.
                    try {
                        ((PlayActivity) ((CallbackHub) this.holder.target).target).publisher.stopPreview();
                        ((PlayActivity) ((CallbackHub) this.holder.target).target).publisher.stop();
                        ((PlayActivity) ((CallbackHub) this.holder.target).target).publisher.release();
                    } catch (Exception ignored) {}
                    ((PlayActivity) ((CallbackHub) this.holder.target).target).startPlayback();
                    ((PlayActivity) ((CallbackHub) this.holder.target).target).publisher = null;
                    System.gc();
                }
                ((PlayActivity) ((CallbackHub) this.holder.target).target).findViewById(R.id.pushholder).setVisibility(View.GONE);
                ((PlayActivity) ((CallbackHub) this.holder.target).target).findViewById(R.id.push_surface).setVisibility(View.GONE);
                ((PlayActivity) ((CallbackHub) this.holder.target).target).findViewById(R.id.closepusher).setVisibility(View.GONE);
                // The push views and close button are hidden even when there was no publisher.
                break;
        }
    }


}
