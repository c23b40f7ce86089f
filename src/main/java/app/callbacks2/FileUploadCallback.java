/*
 * Receives the finished file from a recorder set up through an ActionClickListener3 and either
 * discards it or sends it to the virtual class. When the a3_2 owner's f flag is set, the file is
 * deleted and nothing is sent. Otherwise the dialog held as data is dismissed and the file is
 * passed to VirtualClass.sendFile.
 */
package app.callbacks2;

import android.app.AlertDialog;

import app.actions.ActionClickListener3;
import app.recording.Callback;
import app.recording.RecordingListener;

import ir.meltavel.etodplus.VirtualClass;

import java.io.File;

public final class FileUploadCallback implements RecordingListener, Callback {
    public final ActionClickListener3 holder;

    public FileUploadCallback(ActionClickListener3 actionClickListener3) {
        this.holder = actionClickListener3;
    }

    @Override
    public final void onCancelled() {
    }

    @Override
    public final void onFileReady(File file) {
        ActionClickListener3 actionClickListener3 = this.holder;
        if (((androidx.appcompat.widget.a3_2) actionClickListener3.owner).f) {
            try {
                if (file != null && file.exists()) {
                    // A failing delete is ignored, and the method still returns without sending.
                    file.delete();
                }
                return;
            } catch (Exception ignored) {
                return;
            }
        }
        ((AlertDialog) actionClickListener3.data).dismiss();
        VirtualClass virtualClass = (VirtualClass) ((androidx.appcompat.widget.a3_2) actionClickListener3.owner).m;
        virtualClass.sendFile(file, null);
    }

    @Override
    public final void onStateChange() {
    }
}
