/*
 * Click listener that dismisses its AlertDialog; type 1 and every other type take the same dismiss
 * path, so type never changes the outcome.
 */
package app.callbacks2;

import android.app.AlertDialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int type;

    public DialogDismissListener(AlertDialog dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 1:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
