package app.text;

/**
 * Starts a StringBuilder with the given text, for building a label in steps.
 */
public final class StringBuilderFactory {

    private StringBuilderFactory() {
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
