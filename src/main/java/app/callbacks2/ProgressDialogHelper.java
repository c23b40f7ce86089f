/*
 * Shows a progress spinner on an activity at construction and lets the caller dismiss it later.
 * The activity is stored only when it was neither finishing nor destroyed, so dismiss does nothing
 * for a helper built on such an activity.
 */
package app.callbacks2;

import android.app.Activity;
import android.app.Dialog;

import cc.cloudist.acplibrary.ACProgressFlower;

import ir.meltavel.etodplus.R;

public final class ProgressDialogHelper {
    /**
     * Stays null when the activity was unusable or building the dialog failed.
     */
    public ACProgressFlower progress = null;
    public Activity activity;

    public ProgressDialogHelper(Activity activity) {
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
            this.activity = activity;
            try {
                // A failure is swallowed. If the build itself failed, progress stays null and
                // dismiss skips it.
                this.progress = new ACProgressFlower.Builder(activity).direction(100).themeColor(-1).text(activity.getResources().getString(R.string.message181)).fadeColor(-12303292).build();
                this.progress.show();
            } catch (Exception ignored) {
            }
        }
    }

    public final void dismiss() {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        // Dismissal is skipped once the activity is destroyed; a finishing activity still dismisses.
        if (activity.isFinishing() && activity.isDestroyed()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        Dialog dialog = this.progress;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
