package text;

/** Builds chip labels. */
public final class StringHelper {
    private StringHelper() {
    }

    /** A builder starting with the name, so a count or other suffix can be appended. */
    public static StringBuilder createLabelBuilder(String name) {
        return new StringBuilder(name);
    }
}
