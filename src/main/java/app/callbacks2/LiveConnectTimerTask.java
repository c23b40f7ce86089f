/*
 * Polls the live media track on a Timer thread until it is live or the checks run out. It then
 * stops and clears the timer, posts ClearPendingFile to the UI thread if a connecting view exists,
 * and calls the matching listener with a null view.
 */
package app.callbacks2;

import android.view.View;

import ir.meltavel.etodplus.RTCLive;

import java.util.TimerTask;

import org.webrtc.MediaStreamTrack;

public final class LiveConnectTimerTask extends TimerTask {
    public final View.OnClickListener onTimeout;
    public final View.OnClickListener onCancel;
    public final RTCLive live;

    /**
     * The second argument is stored in onCancel and runs when the checks run out. The third is
     * stored in onTimeout and runs when the track is live.
     */
    public LiveConnectTimerTask(RTCLive rTCLive, View.OnClickListener timeoutClickListener, View.OnClickListener onCancelClickListener) {
        this.live = rTCLive;
        this.onTimeout = onCancelClickListener;
        this.onCancel = timeoutClickListener;
    }

    @Override
    public final void run() {
        this.live.trackChecks++;

        // trackChecks counts runs. The first three runs check the track; the fourth gives up
        // without checking. Listeners are called on this timer thread, not the UI thread.
        if (this.live.trackChecks >= 4) {

            this.live.trackTimer.cancel();
            this.live.trackTimer = null;

            if (this.live.connectingView != null) {
                this.live.runOnUiThread(new ClearPendingFile(this, 0));
            }

            if (this.onCancel != null) {
                this.onCancel.onClick(null);
            }

            return;
        }

        if (this.live.mediaTrack.state() == MediaStreamTrack.State.LIVE) {

            this.live.trackTimer.cancel();
            this.live.trackTimer = null;

            if (this.live.connectingView != null) {
                this.live.runOnUiThread(new ClearPendingFile(this, 1));
            }

            if (this.onTimeout != null) {
                this.onTimeout.onClick(null);
            }
        }
    }
}
