package text;

/**
 * Joins its parts into one string.
 */
public final class TextJoiner {

    /**
     * StringBuilder.append turns a null part into "null".
     */
    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) builder.append(part);
        return builder.toString();
    }
}
