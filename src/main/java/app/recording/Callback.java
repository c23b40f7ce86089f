package app.recording;

import java.io.File;

/**
 * Receives the finished recording (recorder.Recorder.callback), on the main thread.
 */
public interface Callback {

    void onFileReady(File file);
}
