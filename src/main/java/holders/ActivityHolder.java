package holders;

/**
 * State of one "load more" page request of a VirtualClass list: the activity, the loader shown
 * while it runs (a PermissionRequest progress holder or a ProgressDialogHelper) and the index the
 * new page starts at. Read by callbacks2.DispatchTask 1, ResponseTask 3 and VirtualListUpdate.
 */
public final class ActivityHolder {
    public final Object activity;
    public Object progress;
    public Object progressDialog;
    public int startIndex;

    public ActivityHolder(Object activity, Object progress, int startIndex) {
        this.activity = activity;
        this.progress = progress;
        this.startIndex = startIndex;
    }
}
