/*
 * Handles clicks on the static whiteboard recorder. Mode 0 asks the user to confirm cancelling the
 * whiteboard, and any other mode compresses and uploads the current canvas bitmap.
 */
package app.callbacks2;

import android.graphics.Bitmap;
import android.view.View;

import app.media.MediaUtils;
import dialogs.DialogUtils;

import ir.meltavel.etodplus.StaticWBRecorder;

public final class WhiteboardClickListener implements View.OnClickListener {
    public final int mode;
    public final StaticWBRecorder recorder;

    public WhiteboardClickListener(StaticWBRecorder recorder, int mode) {
        this.mode = mode;
        this.recorder = recorder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // The confirmation result goes to ResponseHandler in mode 7.
                ResponseHandler responseHandler = new ResponseHandler(this, 7);
                StaticWBRecorder recorder = this.recorder;
                DialogUtils.showConfirmDialog(recorder, "لغو وایت برد", "جهت لغو این وایت برد اطمینان دارید؟", responseHandler);
                break;
            default:
                Bitmap bitmap = this.recorder.whiteboardView.canvasBitmap;
                // The same bitmap is also passed to the completion handler, which is built with
                // mode 9.
                MediaUtils.compressAndUpload(this.recorder, bitmap, new androidx.recyclerview.widget.v1_2(this.recorder, 9, bitmap));
                break;
        }
    }
}
