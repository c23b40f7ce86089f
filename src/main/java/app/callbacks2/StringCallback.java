/*
 * Callback that receives either a result string on success or an error string.
 */
package app.callbacks2;

public interface StringCallback {
    void onSuccess(String result);
    void onError(String error);
}
