/*
 * An Exchanger bound to the thread that built it: both exchange overrides throw unless called from
 * that thread, so the partner in each swap has to come in through exchangeDefaultTimeout, which
 * has no such check.
 */
package app.media;

import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class OwnerExchanger extends Exchanger {

    public final long threadId;

    public final String threadName;

    public OwnerExchanger() {
        // The id and name are fixed at construction.
        this.threadId = Thread.currentThread().getId();
        this.threadName = Thread.currentThread().getName();
    }

    @Override
    public Object exchange(Object object) throws InterruptedException {
        final long currentThreadId = Thread.currentThread().getId();
        if (currentThreadId != threadId) {
            throw new RuntimeException("you must call exchange in the thread id:" + currentThreadId + " thread name:" + threadName);
        }
        return super.exchange(object);
    }


    @Override
    public Object exchange(Object x, long timeout, TimeUnit unit)
            throws InterruptedException, TimeoutException {

        final long currentThreadId = Thread.currentThread().getId();
        if (currentThreadId != threadId) {
            throw new RuntimeException("you must call exchange in the thread id:" + currentThreadId + " thread name:" + threadName);
        }
        return super.exchange(x, timeout, unit);
    }

    public void exchangeDefaultTimeout(Object x, TimeUnit unit)
            throws InterruptedException, TimeoutException {
        // Waits up to 5000 of the given unit, for example 5 seconds with milliseconds, then throws
        // TimeoutException; whatever the owner passed back is dropped.
        super.exchange(x, 5000L, unit);
    }
}
