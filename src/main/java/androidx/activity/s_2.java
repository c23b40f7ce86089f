package androidx.activity;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.base.SerialExecutor;
import app.processing.ProcessingNode;

import camera.CameraController;

/**
 * Runnable handed to an executor, picked by kind (f is the object that built it, e what it runs
 * on). 1: a task queued on a SerialExecutor; the next queued task is scheduled once it ends.
 * 2: the camera's session configuration is updated on the camera thread and the completer is
 * told when that update has been applied. 25: an image is processed on the processing node's
 * thread.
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
            case 2: {
                CameraController controller = (CameraController) f;
                controller.waitForSessionUpdateId(controller.updateSessionConfigSynchronous(), (CallbackToFutureAdapter.Completer) e);
                return;
            }
            default:
                ((ProcessingNode) f).processInputPacket(e);
                return;
        }
    }
}
