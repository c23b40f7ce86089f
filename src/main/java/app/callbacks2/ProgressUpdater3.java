/*
 * Runnable that copies a ChatItem's slot value into its message's uploadProgress bar. The
 * PermissionRequest's item must be a ChatItem with holder set. Both kinds do the same thing, and a
 * null bar is skipped.
 */
package app.callbacks2;

import com.daimajia.numberprogressbar.NumberProgressBar;

import app.camera2.PermissionRequest;

public final class ProgressUpdater3 implements Runnable {
    public final PermissionRequest holder;
    public final int kind;

    public ProgressUpdater3(PermissionRequest chatItem, int kind) {
        this.kind = kind;
        this.holder = chatItem;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        PermissionRequest chatItem = this.holder;
        switch (kind) {
            case 0:
                // The cast fails if item is not a ChatItem, and a null holder throws before the
                // bar check is reached.
                NumberProgressBar bar = ((ChatItem) chatItem.item).holder.uploadProgress;
                if (bar != null) {
                    bar.setProgress(((ChatItem) chatItem.item).slot);
                    return;
                }
                return;
            default:
                NumberProgressBar bar2 = ((ChatItem) chatItem.item).holder.uploadProgress;
                if (bar2 != null) {
                    bar2.setProgress(((ChatItem) chatItem.item).slot);
                    return;
                }
                return;
        }
    }
}
