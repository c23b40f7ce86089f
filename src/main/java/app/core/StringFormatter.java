package app.core;

/**
 * Joins a label's parts, e.g. a count in brackets after a tab title or "00:" before seconds.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    public static String join(String prefix, String value) {
        return prefix + value;
    }

    public static String join(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
}
