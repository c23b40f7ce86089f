package app.progress;

import android.app.ProgressDialog;

import app.callbacks2.MultiCallback;
import app.camera2.PermissionRequest;

/**
 * Main-thread step that shows an upload's percentage. Kind 5: owner is the MultiCallback of a
 * whiteboard-stream upload (kind 14), whose data holds the horizontal progress dialog.
 */
public final class ProgressTask implements Runnable {
    public final int progress;
    public final int kind;
    public final Object owner;

    public ProgressTask(int progress, int kind, Object owner) {
        this.progress = progress;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        PermissionRequest holder = (PermissionRequest) ((MultiCallback) owner).data;
        // Without a progress holder there is no dialog to move.
        if (holder != null) {
            ((ProgressDialog) holder.progressDialog).setProgress(progress);
        }
    }
}
