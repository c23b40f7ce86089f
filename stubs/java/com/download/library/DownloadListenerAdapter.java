/*
 * Stand-in for the downloader's DownloadListenerAdapter (com.download.library), which the Maven
 * registry lacks. The app extends it and overrides onStart, onProgress and onResult; the
 * defaults do nothing, and onResult returns false (the result is not consumed).
 * DownloadImpl calls them from its download thread.
 */
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter {
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
