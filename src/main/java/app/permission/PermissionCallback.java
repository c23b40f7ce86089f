package app.permission;

import java.util.ArrayList;

/**
 * Receives the outcome of a runtime-permission request made with app.camera2.PermissionRequest:
 * whether every asked permission is granted, and the ones that were denied.
 */
public interface PermissionCallback {
    void onPermissionResult(boolean granted, ArrayList deniedPermissions);
}
