/*
 * Receives download events for an AudioItemClickListener. Start and progress pass straight to the
 * adapter. Every result, success or failure, is posted to the owner's activity as ResponseTask
 * kind 6 carrying the throwable.
 */
package app.callbacks2;

import android.net.Uri;

import app.actions.ResponseTask;

import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;

public final class DownloadListener extends DownloadListenerAdapter {
    /**
     * the instance of AudioItemClickListener
     */
    public final AudioItemClickListener owner;

    public DownloadListener(AudioItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgress(String url, long downloaded, long length, long speed) {
        super.onProgress(url, downloaded, length, speed);
    }

    @Override
    public final boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        // The result is posted through runOnUiThread rather than handled here, so any view changes
        // it makes run on the UI thread.
        owner.activity.runOnUiThread(new ResponseTask(this, 6, throwable));
        return super.onResult(throwable, path, url, extra);
    }

    @Override
    public final void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
    }

}
