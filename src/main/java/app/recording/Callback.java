package app.recording;

import java.io.File;

/**
 * Receives the finished recording (recorder.Recorder.callback), on the main thread.
 */
public interface Callback {

    /** Hands the file to onDownloaded unless an implementer takes it here. */
    default void onFileReady(File file) {
        onDownloaded(file);
    }

    default void onDownloaded(File file) {
    }
}
