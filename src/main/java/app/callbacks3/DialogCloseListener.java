/*
 * Closes a PointsDialog when a view is clicked. With kind 0 it closes, with a fade-in/fade-out
 * transition, only if the dialog's params contain "BackClose"; with any other kind it closes
 * unconditionally with the default transition.
 */
package app.callbacks3;

import android.view.View;

import ir.meltavel.etodplus.Gamification.PointsDialog;
import ir.meltavel.etodplus.R;

public final class DialogCloseListener implements View.OnClickListener {

    public final int kind;
    public final PointsDialog dialog;

    public DialogCloseListener(PointsDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // Only closes when the dialog was opened with the "BackClose" option
                if (dialog.params.has("BackClose")) {
                    dialog.finish();
                    // Called right after finish() so the fade animations replace the default exit
                    // transition for this closing.
                    dialog.overridePendingTransition(
                            R.anim.fade_in,
                            R.anim.fade_out
                    );
                }
                break;
            default:
                dialog.finish();
                break;
        }
    }
}
