package app.media;

import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;

/**
 * Exchanger for calls made on the looper's own thread: hands back the stored value without blocking.
 */
public final class ResultExchanger extends Exchanger {
    public Object value;
    @Override
    public Object exchange(Object object) {
        // Hands back the stored value and clears it, so each result is read once. The timed
        // variant ignores its limit.
        try {
            return value;
        } finally {
            value = null;
        }
    }
    @Override
    public Object exchange(Object x, long timeout, TimeUnit unit) {
        return exchange(value);
    }

}
