package app.callbacks2;

import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * Main-thread step of an ActivityDownloadListener's download. 0: it started, the progress dialog
 * shows. 1: it failed, the dialog goes and the error is reported.
 */
public final class ConnectivityMonitor implements Runnable {
    public final ActivityDownloadListener listener;
    public final int kind;

    public ConnectivityMonitor(ActivityDownloadListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                if (listener.helper.dialog != null) {
                    ((ProgressDialog) listener.helper.dialog).show();
                }
                return;
            default:
                listener.helper.hide();
                if (listener.callback != null) {
                    listener.callback.onError("خطای دانلود");
                } else {
                    Toast.makeText(listener.activity, "خطای دانلود", Toast.LENGTH_SHORT).show();
                }
        }
    }
}
