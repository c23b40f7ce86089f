/*
 * Stand-in for the downloader DownloadImpl (com.download.library), which the Maven registry
 * lacks. Only what the app calls: getInstance(), getInstance(context), with(context) and the
 * request's target, setDownloadTimeOut, setUniquePath, setForceDownload, url and enqueue.
 * enqueue downloads on a thread of its own with HttpURLConnection into the target file (through
 * a ".download" temp file beside it), and tells the listener onStart, onProgress (after each
 * chunk, with bytes so far, total length or -1, and the elapsed milliseconds) and onResult
 * (null and the file's Uri on success, the error otherwise). A target that exists is reused
 * unless the download is forced.
 */
package com.download.library;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadImpl {
    private static volatile DownloadImpl instance;
    private Context context;

    private DownloadImpl(Context context) {
        this.context = context;
    }

    public static DownloadImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadImpl.class) {
                if (instance == null) instance = new DownloadImpl(context == null ? null : context.getApplicationContext());
            }
        }
        if (instance.context == null && context != null) instance.context = context.getApplicationContext();
        return instance;
    }

    public static DownloadImpl getInstance() {
        return getInstance(null);
    }

    public static Request with(Context context) {
        getInstance(context);
        return new Request();
    }

    public static final class Request extends Extra {
        Request() {
        }

        public Request target(File file) {
            this.file = file;
            return this;
        }

        public Request setDownloadTimeOut(long millis) {
            this.downloadTimeOut = millis;
            return this;
        }

        public Request setUniquePath(boolean uniquePath) {
            this.uniquePath = uniquePath;
            return this;
        }

        public Request setForceDownload(boolean force) {
            this.forceDownload = force;
            return this;
        }

        public Request url(String url) {
            this.url = url;
            return this;
        }

        public void enqueue(final DownloadListenerAdapter listener) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    download(listener);
                }
            }, "DownloadImpl");
            worker.start();
        }

        void download(DownloadListenerAdapter listener) {
            long started = System.currentTimeMillis();
            if (!forceDownload && file != null && file.exists() && file.length() > 0) {
                listener.onResult(null, Uri.fromFile(file), url, this);
                return;
            }
            File temp = new File(file.getAbsolutePath() + ".download");
            HttpURLConnection connection = null;
            try {
                int timeout = (int) Math.min(Integer.MAX_VALUE, Math.max(0, downloadTimeOut));
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setInstanceFollowRedirects(true);
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " for " + url);
                long length = connection.getContentLengthLong();
                listener.onStart(url, connection.getRequestProperty("User-Agent"),
                        connection.getHeaderField("Content-Disposition"), connection.getContentType(), length, this);
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null) parent.mkdirs();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        long used = System.currentTimeMillis() - started;
                        if (used > downloadTimeOut) throw new SocketTimeoutException("download took longer than " + downloadTimeOut + " ms");
                        listener.onProgress(url, done, length, used);
                    }
                }
                if (file.exists()) file.delete();
                if (!temp.renameTo(file)) throw new IOException("cannot move the download to " + file);
                listener.onResult(null, Uri.fromFile(file), url, this);
            } catch (Throwable error) {
                temp.delete();
                listener.onResult(error, null, url, this);
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }
}
