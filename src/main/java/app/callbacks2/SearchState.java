package app.callbacks2;

/**
 * A search list that can run its query again (DispatchTask 2 asks it to on the UI thread).
 */
public interface SearchState {
    void refresh();
}
