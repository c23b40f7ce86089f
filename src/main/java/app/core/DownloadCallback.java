package app.core;

import android.app.Activity;

import app.callbacks2.ResultCallback;
import app.callbacks2.SaveMediaTask;

/**
 * A story's image or video downloaded for saving (StoryView): the finished file goes to the
 * gallery under savedName (SaveMediaTask 0), a failure shows its error (SaveMediaTask 1).
 */
public final class DownloadCallback implements ResultCallback {

    public final Activity view;
    public final String savedName;
    public final boolean isImage;

    public DownloadCallback(Activity view, String savedName, boolean isImage) {
        this.view = view;
        this.savedName = savedName;
        this.isImage = isImage;
    }

    @Override
    public void onSuccess(String path) {
        view.runOnUiThread(new SaveMediaTask(this, path, 0));
    }

    @Override
    public void onError(String error) {
        view.runOnUiThread(new SaveMediaTask(this, error, 1));
    }

    @Override
    public void onComplete() {
    }
}
