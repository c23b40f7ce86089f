package app.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that can be paused and resumed (the story screen pauses it while another screen is
 * in front). When the whole duration has run, onFinish runs on the main thread.
 */
public final class ProgressTimer {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable onFinish;
    public long remaining;
    public long startedAt = 0;
    public boolean running = false;
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            running = false;
            remaining = 0;
            onFinish.run();
        }
    };

    public ProgressTimer(long durationMillis, Runnable onFinish) {
        this.remaining = durationMillis;
        this.onFinish = onFinish;
    }

    public void start() {
        if (running || remaining <= 0) return;
        running = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, remaining);
    }

    public void pause() {
        if (!running) return;
        handler.removeCallbacks(tick);
        remaining = Math.max(0, remaining - (SystemClock.uptimeMillis() - startedAt));
        running = false;
    }

    public void resume() {
        start();
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        running = false;
    }
}
