package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.callbacks2.CallbackDispatcher;
import app.callbacks2.ControlClickListener;
import app.live.handlers.LiveInvitationTask;

import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

/**
 * Click listener, mode picks the job. 7: RTCLive's share button sends the live session's share
 * link through the system share sheet, as the viewer's share button does (ControlClickListener
 * 9). 9: GalleryActivity's close button closes the gallery. 10: a tap on a gallery picture
 * shows or hides the close button (the owner). 12: "deny" in PlayActivity's invitation dialog
 * closes the dialog and stops its countdown.
 */
public final class ShareClickListener implements View.OnClickListener {

    public final Object owner;
    public final int mode;

    public ShareClickListener(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 7:
                new ControlClickListener((RTCLive) owner, 9).onClick(v);
                return;
            case 9:
                ((Activity) owner).finish();
                return;
            case 10: {
                View close = (View) owner;
                close.setVisibility(close.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            }
            case 12: {
                PlayActivity activity = ((LiveInvitationTask) ((CallbackDispatcher) owner).target).activity;
                Dialog dialog = activity.invitationDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    activity.invitationDialog = null;
                }
                if (activity.invitationTimer != null) {
                    activity.invitationTimer.cancel();
                    activity.invitationTimer = null;
                }
                return;
            }
            default:
        }
    }
}
