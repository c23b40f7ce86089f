package dialogs;

/**
 * Receives the index of the row picked in a ListDialog.
 */
public interface PermissionCallback {
    void onItemSelected(int index);
}
