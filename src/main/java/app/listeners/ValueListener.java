/*
 * Receives one changed float value together with an int.
 */
package app.listeners;

public interface ValueListener {
    public void onValueChanged(float f, int i);
}
