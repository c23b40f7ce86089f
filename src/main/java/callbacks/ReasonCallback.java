package callbacks;

import android.app.Activity;

import app.callbacks2.ActionCallback;

import dialogs.DialogUtils;

import java.util.ArrayList;

/**
 * Says why permissions are asked for before the system asks (PermissionRequest with
 * explainReasonBeforeRequest). Kind 14: saving a story to the gallery needs storage access.
 * Confirming goes on to the request; cancelling reports the permissions as denied.
 */
public final class ReasonCallback {

    public final int kind;

    public ReasonCallback(int kind) {
        this.kind = kind;
    }

    public void onExplainReason(Activity activity, ArrayList<String> denied, ActionCallback next) {
        try {
            DialogUtils.showConfirmDialog(activity, "مجوزها", "جهت ذخیره فایل در گالری لطفا مجوز دسترسی به حافظه را تایید نمایید\n آیا مایل به ادامه کار هستید؟", next);
        } catch (Exception e) {
            next.onCancel();
        }
    }
}
