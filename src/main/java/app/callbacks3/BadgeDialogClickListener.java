/*
 * Closes the badge dialog on a tap. Action 0 closes it with a fade only when its params hold a
 * BackClose key and otherwise does nothing, while any other action code closes it at once without
 * a transition.
 */
package app.callbacks3;

import android.view.View;

import ir.meltavel.etodplus.Gamification.BadgeDialog;
import ir.meltavel.etodplus.R;

public final class BadgeDialogClickListener implements View.OnClickListener {
    public final int action;
    public final BadgeDialog dialog;

    public BadgeDialogClickListener(BadgeDialog badgeDialog, int i) {
        this.action = i;
        this.dialog = badgeDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        BadgeDialog badgeDialog = this.dialog;
        switch (i) {
            case 0:
                // Only the presence of the key is checked, and its value is never read.
                if (badgeDialog.params.has("BackClose")) {
                    badgeDialog.finish();
                    badgeDialog.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    return;
                }
                return;
            default:
                badgeDialog.finish();
                return;
        }
    }
}
