package androidx.activity;

import app.base.SerialExecutor;

/**
 * Runnable handed to an executor (f is the object that built it, e what it runs on). Kind 1: a
 * task queued on a SerialExecutor; the next queued task is scheduled once it ends. (The CameraX
 * roles merged in here, a session-config update and an image handed to a processing node, went
 * with the CameraX pieces, which nothing in the app constructs.)
 */
public final class s_2 implements Runnable {
    public final int kind;
    public final Object f;
    public final Object e;

    public s_2(Object f, int kind, Object e) {
        this.kind = kind;
        this.f = f;
        this.e = e;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                try {
                    ((Runnable) e).run();
                } finally {
                    ((SerialExecutor) f).scheduleNext();
                }
                return;
        }
    }
}
