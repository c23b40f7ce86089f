package app.text;

/**
 * Starts a StringBuilder with the given text, for building a preview in steps.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }
}
