/*
 * Forwards download events to an Activity's UI thread: start and failure post a
 * ConnectivityMonitor (kinds 0 and 1), success posts a ResponseTask carrying the saved file's Uri,
 * and every progress update posts a ProgressUpdater. Each posted runnable is handed this listener,
 * so the final fields set in the constructor are the state those runnables can reach. Nothing is
 * posted once the activity is destroyed or finishing, but the adapter's own callbacks still run.
 */
package app.callbacks2;

import android.app.Activity;
import android.net.Uri;

import app.actions.ResponseTask;
import app.camera2.PermissionRequest;

import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;

public final class ActivityDownloadListener extends DownloadListenerAdapter {
    public final Activity activity;
    public final PermissionRequest helper;
    public final long startedAt;
    public final ErrorCallback callback;
    public final boolean isVideo;
    public final String path;
    public final String fileName;

    public ActivityDownloadListener(Activity activity, PermissionRequest helper, long startedAt, ErrorCallback callback, boolean isVideo, String path, String fileName) {
        this.activity = activity;
        this.helper = helper;
        this.startedAt = startedAt;
        this.callback = callback;
        this.isVideo = isVideo;
        this.path = path;
        this.fileName = fileName;
    }

    @Override
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
        // When the activity is going away nothing is posted, yet the adapter's onStart below is
        // still called.
        if (!activity.isDestroyed() && !activity.isFinishing())
            activity.runOnUiThread(new ConnectivityMonitor(this, 0));

        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);

    }

    @Override
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        // A failure returns true straight away and never reaches the adapter's onResult; only the
        // success branch calls it.
        if (throwable != null) {
            if (!activity.isDestroyed() && !activity.isFinishing())
                activity.runOnUiThread(new ConnectivityMonitor(this, 1));

            return true;
        } else {
            if (!activity.isDestroyed() && !activity.isFinishing())
                activity.runOnUiThread(new ResponseTask(this, 4, path));

            return super.onResult(throwable, path, url, extra);
        }
    }

    @Override
    public void onProgress(String url, long progressBytes, long totalBytes, long speedBytes) {
        super.onProgress(url, progressBytes, totalBytes, speedBytes);

        // The updater is built with total bytes before progress bytes, the reverse of this
        // method's parameter order.
        if (!activity.isDestroyed() && !activity.isFinishing())
            activity.runOnUiThread(new ProgressUpdater(this, totalBytes, progressBytes));

    }
}
