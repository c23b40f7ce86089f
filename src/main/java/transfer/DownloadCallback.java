package transfer;

/**
 * Told whether a file download ended complete or failed (an exam's answer file, ExamFileCallback).
 */
public interface DownloadCallback {
    void onFailed();

    void onCompleted();
}
