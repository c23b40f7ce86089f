/*
 * Switch listener for the invite dialog: mode 0 stores the new state in the dialog's micEnabled
 * flag, and any other mode stores it in vidEnabled; InviteClickListener reads both when it sends
 * the invite.
 */
package app.callbacks2;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;

public final class ToggleListener implements OnToggledListener {
    public final int mode;
    public final LiveInviteDialog owner;

    @Override
    public final void onSwitched(ToggleableView toggleableView, boolean s) {
        switch (mode) {
            case 0: {
                ToggleListener.this.owner.micEnabled = s;
                return;
            }
            default: {
                ToggleListener.this.owner.vidEnabled = s;
            }
        }
    }

    public ToggleListener(LiveInviteDialog d, int i) {
        this.mode = i;
        this.owner = d;
    }
}
