/*
 * Fills in a dialog's custom view once the dialog has been created. It writes the name into a text
 * view, loads the image from imageUrl into an image view and wires one button to a
 * DialogDismissListener. Kind 0 uses the member layout ids and the deny5 button. Any other kind
 * uses the selected-user ids and the accept button. The two branches pass 1 and 2 respectively to
 * the dismiss listener.
 */
package app.callbacks3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callbacks2.DialogDismissListener;
import app.callbacks2.DialogViewCallback;
import app.media.MediaUtils;

import ir.meltavel.etodplus.R;

public final class UserViewBinder implements DialogViewCallback {
    public final int kind;
    public final String name;
    public final Activity activity;
    public final String imageUrl;

    public UserViewBinder(String name, Activity activity, String imageUrl, int kind) {
        this.kind = kind;
        this.name = name;
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onDialogCreated(AlertDialog dialog, View view) {
        switch (kind) {
            case 0:
                // These ids must exist in the dialog's layout for kind 0; otherwise findViewById
                // returns null and the chained call throws.
                view.findViewById(R.id.deny5)
                    .setOnClickListener(new DialogDismissListener(dialog, 1));
                ((TextView) view.findViewById(R.id.memebrname))
                    .setText(name);
                MediaUtils.loadImage(
                    activity,
                    imageUrl,
                    (ImageView) view.findViewById(R.id.memebrimg),
                    false
                );
                break;
            default:
                ((TextView) view.findViewById(R.id.selectedusername))
                        .setText(name);
                MediaUtils.loadImage(
                        activity,
                        imageUrl,
                        (ImageView) view.findViewById(R.id.contactimage),
                        false
                );
                // Uses the same dialog instance as kind 0, but passes kind 2 instead of 1.
                view.findViewById(R.id.accept)
                    .setOnClickListener(new DialogDismissListener(dialog, 2));
                break;
        }
    }
}
