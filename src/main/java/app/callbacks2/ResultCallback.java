package app.callbacks2;

/**
 * Success or error callback, with an extra onComplete method.
 */
public interface ResultCallback {
    void onSuccess(String result);
    void onError(String error);
    void onComplete();

    /** A download this callback waits for has started (DownloadUiTask step 0): onComplete. */
    default void onDownloadFinished() {
        onComplete();
    }

    /** A download this callback waits for failed (DownloadUiTask): onError. */
    default void onDownloadFailed(String error) {
        onError(error);
    }
}
