/*
 * Dialog click listener whose action is picked by kind: it either dismisses the dialog and passes
 * a confirm or a cancel to an ActionCallback, or hands the chosen image source to a Function1.
 */
package app;

import android.content.DialogInterface;

import app.callbacks2.ActionCallback;

import com.canhub.cropper.CropImageActivity;

import kotlin.jvm.functions.Function1;

/**
 * kind fixes the type target must have. 0 and 1 expect an ActionCallback, and any other value
 * expects a Function1 (the cropper's image source choice).
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final Object target;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Function1 openSource;
    switch (this.kind) {
      case 0: {
        ActionCallback callback = (ActionCallback) this.target;
        dialog.dismiss();
        // A null callback still dismisses the dialog.
        if (callback != null) {
          callback.onConfirm();
        }
        break;
      }
      case 1: {
        ActionCallback callback = (ActionCallback) this.target;
        dialog.dismiss();
        if (callback != null) {
          callback.onCancel();
        }
        break;
      }
      default:
        openSource = (Function1) this.target;
        // Item 0 selects the camera; every other index selects the gallery.
        openSource.invoke(which == 0 ? CropImageActivity.Source.CAMERA : CropImageActivity.Source.GALLERY);
    }

  }

  public DialogClickListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
}
