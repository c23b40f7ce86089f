/*
 * Click handler for a file attachment that holds its address, size and file name. On click it
 * either hands these to a download request or opens the path with an intent.
 */
package app.callbacks2;

import android.app.Activity;
import android.view.View;

import app.action.ActionHandler;
import app.media.MediaUtils;

public final class LinkClickListener implements View.OnClickListener {
    public final String url;
    public final Activity activity;
    public final long size;
    public final String fileName;

    @Override
    public final void onClick(View v) {
        // Remote links are downloaded first, local paths are opened directly
        if (url.toLowerCase().contains("http")) {
            // The check ignores case and matches http anywhere in the address, so https addresses
            // also download. Size, fileName and ActionHandler code 23 go with the request.
            MediaUtils.requestStorageAndDownload(activity, url, size, new ActionHandler(this, 23), null, true, fileName);
        } else {
            MediaUtils.openFileWithIntent(activity, url, fileName);
        }
    }

    public LinkClickListener(String src, Activity activity, long size, String filename) {
        this.url = src;
        this.activity = activity;
        this.size = size;
        this.fileName = filename;
    }
}
