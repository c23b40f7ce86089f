/*
 * Makes every thread a PriorityThread named fonts-androidx with priority 10, the Android
 * background thread priority.
 */
package app.fonts;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {

    public final String namePrefix;

    public final int priority;

    public PriorityThreadFactory() {
        this.namePrefix = "fonts-androidx";
        this.priority = 10;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new PriorityThread(runnable, namePrefix, priority);
    }

}
