package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A list dialog: a title, one row per item and a cancel button. A tap on a row closes it and
 * hands the row's index to listener.
 */
public class ListDialog extends DialogFragment {
    public PermissionCallback listener;
    /** Set while a fade animation of the dialog runs (see common.MediaPlayerHolder kind 24). */
    public boolean animating;

    /** The dialog's fade-out has ended: it goes away. */
    public static void onAnimationFinished(ListDialog dialog) {
        if (dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static ListDialog newInstance(String title, String cancel, String[] items) {
        ListDialog dialog = new ListDialog();
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("Cancel", cancel);
        args.putStringArray("Items", items);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString("Title"))
                .setItems(args.getStringArray("Items"), (dialog, which) -> {
                    if (listener != null)
                        listener.onItemSelected(which);
                })
                .setNegativeButton(args.getString("Cancel"), null)
                .create();
    }
}
