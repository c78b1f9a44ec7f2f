package app.util;

/**
 * Starts a StringBuilder with the given text.
 */
public final class TextBuilder {

    /**
     * A null text throws NullPointerException from the StringBuilder constructor.
     */
    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }
}
