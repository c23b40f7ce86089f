/*
 * Forwards download events from the download library to tasks run on the activity's UI thread.
 * Before each post it checks that the activity is neither destroyed nor finishing, and skips the
 * post if it is. Start posts DownloadUiTask kind 0, progress posts kind 1 and a failed result
 * posts kind 2. A successful result posts ResponseTask kind 5 carrying the file's Uri.
 */
package app.callbacks2;

import android.app.Activity;
import android.net.Uri;

import app.actions.ResponseTask;
import app.base.BaseActivity;

import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;

public final class ActivityDownloadListener2 extends DownloadListenerAdapter {

    public final Activity activity;
    public final ResultCallback owner;

    public ActivityDownloadListener2(BaseActivity baseActivity, ResultCallback resultCallback) {
        super();
        this.activity = baseActivity;
        this.owner = resultCallback;
    }
    @Override
    public final void onProgress(String str, long j, long j2, long j3) {
        super.onProgress(str, j, j2, j3);
        Activity activity = this.activity;
        // Progress can keep arriving after the screen closes, so every post is guarded the same
        // way.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(new DownloadUiTask(this, 1));
        }
    }
    @Override
    public final boolean onResult(Throwable th, Uri uri, String str, Extra extra) {
        Activity activity = this.activity;
        // A non-null Throwable means the download failed, whatever the Uri holds.
        if (th != null) {
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                activity.runOnUiThread(new DownloadUiTask(this, 2));
            }
            // Returning true here skips the adapter's own onResult, while success falls through to
            // the value super returns.
            return true;
        }
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(new ResponseTask(this, 5, uri));
        }
        return super.onResult(th, uri, str, extra);
    }
    @Override
    public final void onStart(String str, String str2, String str3, String str4, long j, Extra extra) {
        Activity activity = this.activity;
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(new DownloadUiTask( this, 0));
        }
        super.onStart(str, str2, str3, str4, j, extra);
    }
}
