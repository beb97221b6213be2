package base;

/**
 * String joins used by the publish screen. null parts print as "null", as with ordinary
 * concatenation.
 */
public final class Strings {
    private Strings() {
    }

    /** withInt("0", 9) gives "09". */
    public static String withInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** A builder already holding both parts, so the caller can append more. */
    public static StringBuilder builder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** Puts text between a prefix and a suffix. */
    public static String wrap(String prefix, String text, String suffix) {
        return prefix + text + suffix;
    }
}
