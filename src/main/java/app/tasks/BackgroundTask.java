package app.tasks;

/**
 * A piece of work TaskRunner runs off the main thread: process() does it.
 */
public abstract class BackgroundTask implements Runnable {

    public abstract void process();

    @Override
    public final void run() {
        process();
    }
}
