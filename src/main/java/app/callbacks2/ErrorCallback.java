package app.callbacks2;

/**
 * Outcome of a file download started for a screen (ActivityDownloadListener): the saved file's
 * path, or an error message.
 */
public interface ErrorCallback {
    void onSuccess(String path);

    void onError(String message);
}
