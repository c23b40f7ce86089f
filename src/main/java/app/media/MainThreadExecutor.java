package app.media;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Exchanger;
import java.util.concurrent.Executor;

import app.fonts.TaskRunnable;
import threadlocal.LazyThreadLocal;
import app.tasks.AdminVideoRunnable;

/**
 * Implement Executor, allowing for calling methods on the thread of the given Looper. <p>
 *
 * Besides Runnable, a Callable can be run and its return value is handed back to the caller.
 * When called from another thread, the task is posted to the looper's event queue and
 * executed in turn.
 *
 * @see Executor, Runnable, Callable
 */
public final class MainThreadExecutor implements Executor {
    /**
     * Placeholder sent into the exchange; callers only want the value coming back from the other
     * side.
     */
    public static final Object token = new Object();
    public static final LazyThreadLocal exchangers = new LazyThreadLocal(4);
    public final ResultExchanger result = new ResultExchanger();

    public final Handler handler;
    public final Looper looper;


    public MainThreadExecutor(Looper looper) {
        this.looper = Objects.requireNonNull(looper);
        this.handler = new Handler(looper);
    }

    /**
     * Posts the command to the handler of the looper.
     *
     * @param command the runnable task
     */
    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }


    /**
     * Returns the callable's value from the looper's thread. On that thread it runs inline and the
     * value goes through ResultExchanger without blocking. Elsewhere the caller blocks in exchange
     * until the posted task hands over its result.
     */
    public Object callOnMainThread(Callable callable) {
        Exchanger exchanger;

        try {
            // Already on the looper's thread: call directly instead of posting.
            if (Looper.myLooper() == looper) {
                Object result = null;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    // A failing callable is only logged, so the caller receives null.
                    e.printStackTrace();
                }
                exchanger = this.result;

                this.result.value = result;
            } else {
                // Cast to OwnerExchanger, so only the thread that created it may wait on it.
                exchanger = (OwnerExchanger) exchangers.get();
                handler.post( new TaskRunnable(this, callable, exchanger, 11) );
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while setting up the call is rethrown as UnknownError, which callers
            // need not declare.
            throw new UnknownError("UnknownError exchange error ");
        }

        try {
            return exchanger.exchange(token);
        } catch (InterruptedException e) {
            // An interrupted wait falls through and returns null instead of the result.
            e.printStackTrace();
        }
        return null;
    }

    /** Run the specified task on the looper's thread. If the current thread is that
     * thread, then the task is executed immediately. Otherwise the task is posted to
     * the looper's event queue and the caller waits until it has run.
     *
     * @param runnable The Runnable that will be executed.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == looper) {
            runnable.run();
        } else {
            AdminVideoRunnable blocker = new AdminVideoRunnable(runnable, 1);
            // If posting fails, the runnable never runs and this returns without waiting.
            if (handler.post(blocker)) {
                // Interrupts are ignored; wait until the posted task is done.
                synchronized (blocker) {
                    // The loop tolerates spurious wakeups. The posted runnable must set done and
                    // notify on blocker, or this wait never ends.
                    while (!blocker.done) {
                        try {
                            blocker.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }
    }
}
