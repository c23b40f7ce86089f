/*
 * Callback with two outcomes, onConfirm and onCancel, neither taking arguments nor returning a
 * value.
 */
package app.callbacks2;

public interface ActionCallback {
    void onConfirm();
    void onCancel();
}
