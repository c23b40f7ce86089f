package log;

import android.util.Log;

import java.util.Locale;

/**
 * The voice recorder's log: messages are formatted with String.format and go to logcat while
 * {@link #enabled} is set.
 */
public final class Logger2 {

    public static boolean enabled = true;

    private Logger2() {
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(Locale.getDefault(), message, args);
    }

    public static void debug(String tag, String message, Object... args) {
        if (enabled) Log.d(tag, format(message, args));
    }

    public static void info(String tag, String message, Object... args) {
        if (enabled) Log.i(tag, format(message, args));
    }

    public static void warn(String tag, String message, Object... args) {
        if (enabled) Log.w(tag, format(message, args));
    }

    public static void error(Throwable error, String tag, String message, Object... args) {
        if (enabled) Log.e(tag, format(message, args), error);
    }
}
