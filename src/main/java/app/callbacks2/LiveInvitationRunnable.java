package app.callbacks2;

import app.callbacks3.ResponseCallback;
import app.media.MediaUtils;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;

public final class LiveInvitationRunnable implements Runnable {
    public final boolean autoPlay;
    public final RTCLive live;
    public final boolean enabled;
    public final int slot;
    public final int index;
    @Override
    public final void run() {

        // At most one live dialog is shown: if a request or invitation dialog is already open,
        // this invitation is dropped.
        if (live.requestDialog != null) {
            return;
        }
        if (live.dialog != null) {
            return;
        }

        // Set before the dialog is built so that the dialog's callback can read the slot.
        this.live.invitationSlot = this.slot;

        // The dialog is kept in dialog, where the answer and its timeout dismiss it, and the check above relies on that to block a
        // second invitation.
        live.dialog = MediaUtils.showCustomDialog(live, R.layout.alert_liveinvitement, new ResponseCallback(this, 23));
    }

    public LiveInvitationRunnable(RTCLive rTCLive, int slot, boolean enabled, boolean autoPlay, int index) {
        this.live = rTCLive;
        this.slot = slot;
        this.enabled = enabled;
        this.autoPlay = autoPlay;
        this.index = index;
    }
}
