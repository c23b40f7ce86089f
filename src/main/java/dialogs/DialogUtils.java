package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.callbacks2.ActionCallback;

import ir.meltavel.etodplus.R;

import stream.customalert.CustomAlertDialogue;

/**
 * The app's alert helpers: a confirm dialog (yes / no) and a message dialog (one button), each
 * showing the given title and message and calling back on the button.
 */
public class DialogUtils {

    public static void showConfirmDialog(final Activity activity, String title, String message, final ActionCallback dialogEvent) {


        new CustomAlertDialogue.Builder(activity)
                .setAlertTypeface("font/regular.ttf")
                .setStyle(CustomAlertDialogue.Style.DIALOGUE)
                .setTitle(title)
                .setMessage(message)
                .setPositiveText("بلی")
                .setOnPositiveClicked(new CustomAlertDialogue.OnPositiveClicked() {
                    @Override
                    public void OnClick(View view, Dialog dialog) {
                        dialog.dismiss();
                        if (dialogEvent != null) {
                            dialogEvent.onConfirm();
                        }
                    }
                })
                .setNegativeText("خیر")
                .setOnNegativeClicked(new CustomAlertDialogue.OnNegativeClicked() {
                    @Override
                    public void OnClick(View view, Dialog dialog) {
                        dialog.dismiss();
                        if (dialogEvent != null) {
                            dialogEvent.onCancel();
                        }
                    }
                })
                .setDecorView(activity.getWindow().getDecorView())
                .build()
                .show();
    }

    public static void showMessage(Activity activity, String title, String message) {
        showMessage(activity, title, message, null);
    }

    public static void showMessage(Activity activity, String title, String message, final ActionCallback dialogEvent) {
        try {
            new CustomAlertDialogue.Builder(activity)
                    .setAlertTypeface("font/regular.ttf")
                    .setStyle(CustomAlertDialogue.Style.DIALOGUE)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeText(activity.getResources().getString(R.string.message050))
                    .setOnNegativeClicked(new CustomAlertDialogue.OnNegativeClicked() {
                        @Override
                        public void OnClick(View view, Dialog dialog) {
                            dialog.dismiss();
                            if (dialogEvent != null) {
                                dialogEvent.onConfirm();
                            }
                        }
                    })
                    .setDecorView(activity.getWindow().getDecorView())
                    .build()
                    .show();
        } catch (Exception e) {
        }
    }

    public static void showConfirm(Activity activity, String title, String message, ActionCallback dialogEvent) {
        showConfirmDialog(activity, title, message, dialogEvent);
    }

    public static void showDialog(Activity activity, String title, String message, ActionCallback dialogEvent) {
        showMessage(activity, title, message, dialogEvent);
    }

    public static void show(Activity activity, String title, String message, ActionCallback dialogEvent) {
        showMessage(activity, title, message, dialogEvent);
    }

    public static void showAlert(Activity activity, String title, String message, ActionCallback dialogEvent) {
        showMessage(activity, title, message, dialogEvent);
    }
}
