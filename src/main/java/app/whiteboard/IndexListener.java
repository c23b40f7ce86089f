/*
 * Receives the index of a selected item.
 */
package app.whiteboard;

public interface IndexListener {
    void onIndexSelected(int i);
}
