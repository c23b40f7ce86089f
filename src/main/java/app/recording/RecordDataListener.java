package app.recording;

/**
 * Receives each chunk of recorded audio (recorder.Recorder.dataListener), on the main thread:
 * 16-bit little-endian mono PCM at 16 kHz.
 */
public interface RecordDataListener {

    void onAudio(byte[] data);

    default void onData(byte[] data) {
        onAudio(data);
    }
}
