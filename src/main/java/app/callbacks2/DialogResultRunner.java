package app.callbacks2;

import android.content.Intent;

import app.base.BaseActivity;
import app.camera2.PermissionRequest;
import dialogs.DialogUtils;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.WBStreamRecorder;

public final class DialogResultRunner implements Runnable {
    public final MultiCallback holder;
    public final String fileId;
    public final int action;

    public DialogResultRunner(MultiCallback holder, String fileId, int action) {
        this.action = action;
        this.holder = holder;
        this.fileId = fileId;

    }

    public final void run() {
        // Action 0 shows the upload error. Any other value returns FileID to the calling activity and
        // finishes.
        switch(this.action) {
            case 0:
                PermissionRequest request = (PermissionRequest)this.holder.data;
                // The pending dialog is dismissed only when one was stored.
                if (request != null) {
                    request.dismiss();
                }

                // holder.source must be a CallbackDispatcher whose target is a WBStreamRecorder,
                // or this cast throws.
                BaseActivity act = ((WBStreamRecorder)((CallbackDispatcher)this.holder.source).target);
                String message = act.getResources().getString(R.string.message002);

                try {
                    // Failures showing the message are ignored; the dialog is already gone at this
                    // point.
                    DialogUtils.showMessage(act, message, this.fileId, null);
                } catch (Exception e) {
                }
                break;
            default:
                PermissionRequest pending = (PermissionRequest)this.holder.data;
                if (pending != null) {
                    pending.dismiss();
                }

                Intent intent = new Intent();
                // -1 is Activity.RESULT_OK. The caller reads the file id from the FileID extra.
                intent.putExtra("FileID", this.fileId);
                ((WBStreamRecorder)((CallbackDispatcher)this.holder.source).target).setResult(-1, intent);
                ((WBStreamRecorder)((CallbackDispatcher)this.holder.source).target).finish();
        }
    }
}
