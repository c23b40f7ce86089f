package app.etod.socket;

/**
 * Told once an upload's request has gone out (CallbackHub's dismiss).
 */
public interface ActionListener {
    void dismiss();
}
