package androidx.activity;

import app.core.DeferredAction;

/**
 * Runnable picked by kind. 4: the work a DeferredAction (e) hands to its executor, its payload,
 * runs there. (A CameraX role, closing an image a released processing node can no longer take,
 * went with the CameraX pieces, which nothing in the app constructs.)
 */
public final class n_2 implements Runnable {
    public final int kind;
    public final Object e;

    public n_2(Object e, int kind) {
        this.kind = kind;
        this.e = e;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4:
                ((Runnable) ((DeferredAction) e).payload).run();
                return;
        }
    }
}
