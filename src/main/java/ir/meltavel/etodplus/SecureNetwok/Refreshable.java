package ir.meltavel.etodplus.SecureNetwok;

/**
 * Implementers get only these two calls, ReConnected and Disconnected.
 */
public interface Refreshable {
    public void ReConnected();
    public void Disconnected();
}
