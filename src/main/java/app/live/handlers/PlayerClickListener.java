/*
 * Handles clicks for a PlayActivity held as the CallbackHub's target. Mode 0 asks for confirmation
 * through a dialog, mode 1 toggles the flash, and any other value switches the publisher's camera.
 */
package app.live.handlers;

import android.view.View;

import app.callbacks2.CallbackHub;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import app.base.BaseActivity;
import dialogs.DialogUtils;

public final class PlayerClickListener implements View.OnClickListener {
    public final int mode;
    public final CallbackHub owner;

    public PlayerClickListener(CallbackHub hub, int mode) {
        this.mode = mode;
        this.owner = hub;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        CallbackHub hub = this.owner;
        switch (n) {
            case 0:
                BaseActivity activity = (PlayActivity) hub.target;
                // The StreamHandler is given this listener as its target. Its onConfirm casts the
                // target back to PlayerClickListener to reach the activity.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.message159), ((PlayActivity) this.owner.target).getResources().getString(R.string.message160), new StreamHandler(this, 1));
                return;
            // flashOn is flipped first and the new value passed to setFlashEnable, keeping the
            // flag and the publisher in step.
            case 1:
                ((PlayActivity) hub.target).flashOn = !((PlayActivity) this.owner.target).flashOn;
                ((PlayActivity) this.owner.target).publisher.setFlashEnable(((PlayActivity) this.owner.target).flashOn);
                return;
            default:
                ((PlayActivity) hub.target).publisher.switchCamera();
                return;
        }
    }
}
