/*
 * Pushes a download's progress into the progress dialog held by the listener's helper.
 */
package app.callbacks2;

import android.app.ProgressDialog;

import app.camera2.PermissionRequest;

public final class ProgressUpdater implements Runnable {
    public final ActivityDownloadListener listener;
    public final long progress;
    public final long max;

    public ProgressUpdater(ActivityDownloadListener listener, long max, long progress) {
        this.listener = listener;
        this.max = max;
        this.progress = progress;
    }

    public final void run() {
        PermissionRequest helper = this.listener.helper;
        long total;
        // max is used only while startedAt is 0, so max 2000 with startedAt 0 gives a total of
        // 2000; otherwise startedAt is the total. Both longs are cut to int.
        if (this.max > 0L && this.listener.startedAt == 0L) {
            total = this.max;
        } else {
            total = this.listener.startedAt;
        }

        ((ProgressDialog)helper.dialog).setMax((int)total);
        ((ProgressDialog)helper.dialog).setProgress((int)this.progress);
    }
}
