/*
 * Queues runnables and hands them one at a time to a delegate executor, with the tasks deque and
 * the active slot guarded by a single lock. A task is dispatched only while active is null.
 * scheduleNext polls the head of the queue into active, so the next queued task starts only when
 * scheduleNext runs again. mode picks between two wrapping and dispatch paths, and the shown
 * constructor sets it to 0.
 */
package app.base;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements java.util.concurrent.Executor {
    public final Executor delegate;
    /**
     * Non-null while a task is dispatched; execute checks it so that it does not start a second
     * task.
     */
    public Runnable active;
    public final ArrayDeque<Runnable> tasks;
    public final int mode;
    public final Object lock;

    public SerialExecutor(a0.a_2 executor) {
        mode = 0;
        lock = new Object();
        this.tasks = new ArrayDeque<>();
        this.delegate = executor;
    }

    public final void scheduleNext() {
        switch (this.mode) {
            case 0:
                // Polling an empty deque leaves active null, so the next execute dispatches at
                // once.
                synchronized (this.lock) {
                    Runnable runnable = this.tasks.poll();
                    this.active = runnable;
                    if (runnable != null) {
                        this.delegate.execute(runnable);
                    }
                    return;
                }
            default:
                runNext();
                return;
        }
    }

    @Override
    public final void execute(final Runnable runnable) {
        if (this.mode != 0) {
            this.offerTask(runnable);
            return;
        }
        synchronized (this.lock) {
            androidx.activity.s_2 task = new androidx.activity.s_2(this, 1, runnable);
            tasks.add(task);
            if (active == null) {
                scheduleNext();
            }
        }
    }

    private void offerTask(final Runnable command) {
        l8.a_2.o(command, "command");
        synchronized (this.lock) {
            this.tasks.offer(new j0.v_2(command, 20, this));
            if (this.active == null) {
                scheduleNext();
            }
        }
    }

    private final void runNext() {
        synchronized (this.lock) {
            final Object poll = this.tasks.poll();
            this.active = (Runnable) poll;
            if (poll != null) {
                this.delegate.execute((Runnable) poll);
            }
        }
    }
}
