/*
 * Runs one of two updates on a VirtualClass screen, chosen by mode. Mode 0 refreshes the sending
 * state and, when flag is set, redraws the message list. Any other mode stores flag as activated
 * and switches the bulb icon on or off. It then shows or hides the sendingholder view according to
 * followsLight, sendingBlocked and the AutoLock class setting.
 */
package app.callbacks2;

import android.widget.ImageView;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.VirtualClass;

import org.json.JSONException;

public final class VirtualClassUpdater implements Runnable {
    public final int mode;
    public final VirtualClass vc;
    public final boolean flag;

    @Override
    public final void run() {
        int mode = this.mode;
        boolean flag = this.flag;
        VirtualClass vc = this.vc;
        switch (mode) {
            case 0:
                try {
                    // Any exception in this branch is swallowed.
                    VirtualClass.updateSendingState(vc);
                    if (flag) {
                        vc.messageAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                vc.activated = flag;
                if (flag) {
                    ((ImageView) vc.findViewById(R.id.bulp)).setImageResource(R.drawable.ic_light_bulb_on);
                    // With flag true there are three cases. followsLight on and not blocked shows
                    // the holder, then updates the state. followsLight on and blocked returns with
                    // no state update. followsLight off skips visibility and only updates the
                    // state.
                    if (vc.followsLight && !vc.sendingBlocked) {
                        // 0 is View.VISIBLE.
                        vc.findViewById(R.id.sendingholder).setVisibility(0);
                    } else if (vc.followsLight) {
                        return;
                    }
                    VirtualClass.updateSendingState(vc);
                    return;
                }
                ((ImageView) vc.findViewById(R.id.bulp)).setImageResource(R.drawable.ic_light_bulb_off);
                try {
                    // The holder is hidden (8, View.GONE) when followsLight is on and sending is
                    // not blocked, or when followsLight is off and AutoLock is absent or true. For
                    // example, followsLight off with AutoLock false leaves the view as it was.
                    if (vc.followsLight && !vc.sendingBlocked || (!vc.followsLight && (!vc.classSettings.has("AutoLock") || vc.classSettings.getBoolean("AutoLock")))) {
                        vc.findViewById(R.id.sendingholder).setVisibility(8);
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
        }
    }

    public VirtualClassUpdater(int mode, VirtualClass vc, boolean flag) {
        this.mode = mode;
        this.vc = vc;
        this.flag = flag;
    }
}
