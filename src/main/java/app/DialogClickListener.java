package app;

import android.content.DialogInterface;

import app.callbacks2.ActionCallback;

import ic.l_2;

import w5.r_2;

/**
 * kind fixes the type target must have. 0 and 1 expect an ActionCallback, and any other value
 * expects an l_2.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final Object target;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    l_2 openSource;
    switch (this.kind) {
      case 0: {
        ActionCallback callback = (ActionCallback) this.target;
        // The dialog is dismissed first, even when the callback is null.
        dialog.dismiss();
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
        openSource = (l_2) this.target;
        // Item 0 maps to CAMERA, and every other index maps to GALLERY.
        openSource.invoke(which == 0 ? r_2.CAMERA : r_2.GALLERY);
    }

  }

  public DialogClickListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
}
