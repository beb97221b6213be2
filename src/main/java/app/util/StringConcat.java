package app.util;

/** Appends a count and its unit to a builder, e.g. join(new StringBuilder("完成 "), 3, " 单") gives "完成 3 单". */
public final class StringConcat {
    private StringConcat() {
    }

    public static String join(StringBuilder prefix, int count, String suffix) {
        return prefix.append(count).append(suffix).toString();
    }
}
