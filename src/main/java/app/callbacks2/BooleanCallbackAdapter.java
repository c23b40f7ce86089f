/*
 * Adapts a permission result to a PermissionListener by forwarding only the granted flag and
 * dropping the list of permissions. Every branch of the switch makes the same call, so the kind
 * does not change the outcome.
 */
package app.callbacks2;

import app.permission.PermissionCallback;
import ir.meltavel.etodplus.Chat;

import java.util.ArrayList;

/** Passes the granted flag of a permission result on to a {@link PermissionListener}. */
public final class BooleanCallbackAdapter implements PermissionCallback {

    /**
     * Selects a switch branch, but kinds 0, 1 and any other value all forward z to target in the
     * same way.
     */
    public final int kind;
    public final PermissionListener target;

    public BooleanCallbackAdapter(PermissionListener listener, int i) {
        kind = i;
        target = listener;
    }
    @Override
    public final void onPermissionResult(boolean z, ArrayList arrayList) {
        switch ( kind) {
            case 0:
                {
                    Chat chat = Chat.currentInstance;
                    ((PermissionListener) target).onPermissionResult(z);
                    return;
                }
            case 1:
                {
                    Chat chat = Chat.currentInstance;
                    ((PermissionListener) target).onPermissionResult(z);
                    return;
                }
            default:
                {
                    Chat chat = Chat.currentInstance;
                    ((PermissionListener) target).onPermissionResult(z);
                    return;
                }
        }
    }
}
