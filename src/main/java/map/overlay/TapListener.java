/*
 * Callback invoked when a marker reports a tap.
 */
package map.overlay;

public interface TapListener {
    void onTap();
}
