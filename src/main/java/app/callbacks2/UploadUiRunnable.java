package app.callbacks2;

/**
 * Posted to the main thread to redraw an upload's card from its state (kind 2: after an error).
 */
public final class UploadUiRunnable implements Runnable {
    public final UploadTask task;
    public final int kind;

    public UploadUiRunnable(UploadTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        task.updateView();
    }
}
