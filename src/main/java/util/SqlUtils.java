package util;

import android.view.View;

/**
 * String helpers for building SQL fragments, messages and labels.
 */
public final class SqlUtils {

    private SqlUtils() {
    }

    /** Joins the three parts, e.g. a LIKE clause around an escaped search text. */
    public static String concat(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }

    /** Appends value and tail to the builder and returns the whole text. */
    public static String buildMessage(StringBuilder builder, String value, String tail) {
        builder.append(value);
        builder.append(tail);
        return builder.toString();
    }

    /** The prefix followed by the number, e.g. a numbered file name. */
    public static String format(String prefix, int number) {
        return prefix + number;
    }

    /** The prefix followed by the number in decimal. */
    public static String formatInt(String prefix, int number) {
        return prefix + number;
    }

    public static String appendSuffix(String value, String suffix) {
        return value + suffix;
    }

    public static StringBuilder startBuilder(String prefix, int number, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(number);
        builder.append(suffix);
        return builder;
    }

    /** Returns the view found in a layout. */
    public static View checkView(View view) {
        return view;
    }

    public static void fail(Object state) {
        throw new IllegalStateException(String.valueOf(state));
    }
}
