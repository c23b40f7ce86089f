package app.recording;

/**
 * Hears the recorder's state changes (recorder.Recorder.listener), on the main thread.
 */
public interface RecordingListener {

    /** The recorder's state changed; read it from recorder.Recorder.state. */
    void onStateChange();

    /** The recording was thrown away. */
    default void onCancelled() {
    }

    /** The recording started. */
    default void onStarted() {
    }
}
