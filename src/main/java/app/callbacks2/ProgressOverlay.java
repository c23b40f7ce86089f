package app.callbacks2;

/**
 * A loader shown while a page of a list loads; hidden once the page (or its error) arrives
 * (DispatchTask 1, VirtualListUpdate). app.camera2.PermissionRequest's progress-dialog role is one.
 */
public interface ProgressOverlay {
    void hide();
}
