package app.callbacks2;

/**
 * Success or error callback, with an extra onComplete method.
 */
public interface ResultCallback {
    void onSuccess(String result);
    void onError(String error);
    void onComplete();
}
