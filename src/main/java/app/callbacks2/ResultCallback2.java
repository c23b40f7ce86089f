/*
 * Callback reporting either a ready file path or an error message.
 */
package app.callbacks2;

public interface ResultCallback2 {
    void onPathReady(String path);

    void onError(String message);
}
