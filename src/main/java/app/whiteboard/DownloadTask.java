/*
 * Background task that downloads the recording at the first string argument into the playback
 * view's file, so the view can parse chunks while the file grows. After every write it calls
 * loadNextChunk, which parses only once a whole chunk is on disk. The outcome is left in flags on
 * the view: downloadComplete at end of stream, downloadFailed on any exception, and neither on
 * cancellation.
 */
package app.whiteboard;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class DownloadTask extends AsyncTask<String, String, String> {
    public final PlaybackView view;

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final void onProgressUpdate(String[] strArr) {
    }

    public DownloadTask(PlaybackView playbackView) {
        this.view = playbackView;
    }

    @Override
    public final String doInBackground(String[] strArr) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(strArr[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            connection.getContentLength();
            inputStream = new BufferedInputStream(url.openStream(), 8192);
            fileOutputStream = new FileOutputStream(this.view.getPlaybackFile());
            // Reads up to 50 KB at a time; a short read writes only the bytes actually read.
            byte[] buffer = new byte[51200];
            while (true) {
                int read = inputStream.read(buffer, 0, buffer.length);
                if (read != -1) {
                    // A player closed meanwhile takes no more of the recording.
                    if (isCancelled()) {
                        return null;
                    }
                    fileOutputStream.write(buffer, 0, read);
                    // Runs on this background thread after each write; a chunk that has arrived
                    // only in part makes loadNextChunk return false until later writes complete
                    // it.
                    this.view.loadNextChunk();
                } else {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                    this.view.downloadComplete = true;
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.view.downloadFailed = true;
            return null;
        } finally {
            // Both streams are closed here on every exit path, including cancellation and failure;
            // a second close of an already closed stream is caught.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
