/*
 * Holds one-line helpers for display strings, styled text views and linear layouts; several are
 * the same code under different names. The String joins use plain concatenation, so a null part
 * appears as the word null. The StringBuilder overloads append into the caller's builder, changing
 * it, before returning its whole text.
 */
package app.ui.dispatch;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.util.UiHelper;

/**
 * Small text helpers shared by the screens: string joins (some return the StringBuilder so the
 * caller can append more), text views styled with size and colour, amounts with a prefix, and
 * plain linear layouts.
 */
public final class TextStyler {

    private TextStyler() {
    }

    // ---- joins that return the text ----

    public static String concat(String a, String b) {
        // concat(null, "x") gives "nullx".
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * sb itself grows: if sb holds "a", concat(sb, "b", "c") returns "abc", and sb keeps "abc" for
     * the next append.
     */
    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String build(String a, String b, String c) {
        return a + b + c;
    }

    public static String surround(String prefix, String text, String suffix) {
        return prefix + text + suffix;
    }

    public static String joinParts(String prefix, String text, String suffix) {
        return prefix + text + suffix;
    }

    public static String join(String a, String b) {
        return a + b;
    }

    public static String prefixed(String prefix, String text) {
        return prefix + text;
    }

    public static String withNote(String text, String note) {
        return text + note;
    }

    /**
     * The int is written in decimal: appendInt("No. ", -2) gives "No. -2".
     */
    public static String appendInt(String prefix, int n) {
        return prefix + n;
    }

    public static String concatInt(String prefix, int n) {
        return prefix + n;
    }

    public static String withIndex(String prefix, int n) {
        return prefix + n;
    }

    public static String format(String prefix, int n) {
        return prefix + n;
    }

    public static String pad(String prefix, int n) {
        return prefix + n;
    }

    /**
     * formatCount("Total ", 5, " items") gives "Total 5 items".
     */
    public static String formatCount(String prefix, int n, String suffix) {
        return prefix + n + suffix;
    }

    /**
     * If sb holds "x", format(sb, 3, "y") returns "x3y" and sb keeps it.
     */
    public static String format(StringBuilder sb, int n, String suffix) {
        return sb.append(n).append(suffix).toString();
    }

    public static String withSuffix(StringBuilder sb, int n, String suffix) {
        return sb.append(n).append(suffix).toString();
    }

    public static String joinSuffixed(StringBuilder sb, int n, String suffix) {
        return sb.append(n).append(suffix).toString();
    }

    public static String appendAll(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendAndBuild(StringBuilder sb, int n, String suffix) {
        return sb.append(n).append(suffix).toString();
    }

    public static String appendAndGet(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String joinPrefix(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    // ---- joins that return the builder ----

    public static StringBuilder concat(String prefix, int n, String suffix) {
        // Returns a new builder rather than a String, so the caller can keep appending.
        return new StringBuilder(prefix).append(n).append(suffix);
    }

    public static StringBuilder withPrefix(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static StringBuilder joinToBuilder(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    // ---- text views ----

    /** Sets text, size (sp) and colour. */
    public static void apply(TextView view, String text, float size, int color) {
        view.setText(text);
        // TextView.setTextSize(float) takes scaled pixels, so the size follows the user's font
        // scale.
        view.setTextSize(size);
        view.setTextColor(color);
    }

    public static void applyRegionColors(TextView view, String text, float size, int color) {
        apply(view, text, size, color);
    }

    /**
     * The int size is widened to float, so style(v, t, 14, c) matches apply(v, t, 14f, c).
     */
    public static void style(TextView view, String text, int size, int color) {
        apply(view, text, size, color);
    }

    public static void styleText(TextView view, String text, int size, int color) {
        apply(view, text, size, color);
    }

    public static void setStyledText(TextView view, String text, int size, int color) {
        apply(view, text, size, color);
    }

    /** Shows prefix followed by the amount as UiHelper.formatAmount writes it. */
    public static void setAmountText(double amount, String prefix, TextView view) {
        // The amount's text comes entirely from UiHelper.formatAmount; setMoney passes through
        // here too.
        view.setText(prefix + UiHelper.formatAmount(amount));
    }

    public static void setMoney(double amount, String prefix, TextView view) {
        setAmountText(amount, prefix, view);
    }

    // ---- layouts ----

    public static LinearLayout createLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        // setOrientation takes LinearLayout.HORIZONTAL or VERTICAL. The layout has no layout
        // params until a parent supplies them.
        layout.setOrientation(orientation);
        return layout;
    }

    public static LinearLayout createRow(Context context, int orientation) {
        return createLayout(context, orientation);
    }
}
