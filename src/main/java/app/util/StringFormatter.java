package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * String helpers shared by the screens: the trimmed text of an input, joins of text and numbers
 * (some return the StringBuilder so the caller can append more), and inflating a list row.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    /** The input's text without leading and trailing blanks. */
    public static String textOf(EditText input) {
        return input.getText().toString().trim();
    }

    public static String text(EditText input) {
        return textOf(input);
    }

    public static String trimmedText(EditText input) {
        return textOf(input);
    }

    public static String getText(EditText input) {
        return textOf(input);
    }

    /** Inflates layoutId with the parent's context; root and attach as for LayoutInflater. */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attach);
    }

    public static String concat(String prefix, int n, String suffix) {
        return prefix + n + suffix;
    }

    public static String format(String prefix, int n, String suffix) {
        return prefix + n + suffix;
    }

    public static String join(String prefix, int n, String suffix) {
        return prefix + n + suffix;
    }

    public static StringBuilder concat(String a, int n, String b, int m, String c) {
        return new StringBuilder(a).append(n).append(b).append(m).append(c);
    }

    public static String buildMessage(String a, int n, String b, int m, String c) {
        return a + n + b + m + c;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder concatBuilder(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static String finishWithInt(StringBuilder sb, int n, String suffix) {
        return sb.append(n).append(suffix).toString();
    }

    public static String finishWithStrings(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
