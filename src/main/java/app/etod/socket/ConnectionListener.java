package app.etod.socket;

/**
 * Implementers get only these two calls, onConnected and onDisconnected.
 */
public interface ConnectionListener {
    public void onConnected();
    public void onDisconnected();
}
