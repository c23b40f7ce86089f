package app.live.handlers;

import android.view.View;
import android.widget.Toast;

import app.callbacks2.DispatchTask;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Mode 0 tears down the alternate player. Any other mode ends publishing and any pending
 * invitation.
 */
public final class StopStreamTask implements Runnable {
    public final int mode;
    public final PlayActivity activity;

    public StopStreamTask(PlayActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PlayActivity activity = this.activity;
        switch (mode) {
            case 0:
                try {
                    if (activity.altPlayer != null) {
                        // Stop and release are guarded separately, so release still runs when stop
                        // throws. The field is then cleared so no later call reaches a released
                        // player.
                        try {((ExoPlayer) activity.altPlayer).stop();}catch (Exception ignored){}
                        try {((ExoPlayer) activity.altPlayer).release();}catch (Exception ignored){}
                        activity.altPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both views are hidden even when there was no alternate player.
                activity.findViewById(R.id.playholder).setVisibility(View.GONE);
                activity.findViewById(R.id.altplay_surface).setVisibility(View.GONE);
                break;
            default:
                if (activity.invitationDialog != null) {
                    activity.invitationDialog.dismiss();
                    activity.invitationDialog = null;
                    // The timer and the follow-up task 7 on the UI thread are handled only when a
                    // dialog was open.
                    if (activity.invitationTimer != null) {
                        activity.invitationTimer.cancel();
                        activity.invitationTimer = null;
                        activity.runOnUiThread(new DispatchTask(this, 7));
                    }
                }
                // Teardown runs preview, then stream, then release. The toast and onPushStopped
                // run only when a publisher existed.
                if (activity.publisher != null) {
                    try {
                        activity.publisher.stopPreview();
                        activity.publisher.stop();
                        activity.publisher.release();
                        activity.publisher = null;
                    } catch (Exception e) {
                        activity.publisher = null;
                    }
                    System.gc();
                    activity.findViewById(R.id.pushholder).setVisibility(View.GONE);
                    activity.findViewById(R.id.push_surface).setVisibility(View.GONE);
                    Toast.makeText(activity, activity.getResources().getString(R.string.message158), Toast.LENGTH_SHORT).show();
                    activity.onPushStopped();
                }
        }

    }
}
