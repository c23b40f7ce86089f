/*
 * Callback that receives a newly created AlertDialog together with its inflated content view.
 */
package app.callbacks2;

import android.app.AlertDialog;
import android.view.View;

public interface DialogViewCallback {
    void onDialogCreated(AlertDialog dialog, View dialogView);
}
