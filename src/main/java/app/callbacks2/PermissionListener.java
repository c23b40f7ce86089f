package app.callbacks2;

/**
 * Receives only whether a permission request was granted (BooleanCallbackAdapter passes it on).
 */
public interface PermissionListener {
    void onPermissionResult(boolean granted);
}
