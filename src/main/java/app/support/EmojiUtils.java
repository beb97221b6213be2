/*
 * Static helpers that recognise emoji by codepoint and map them to integer icon values through two
 * lookup tables, both filled once during class initialisation. leadingEmoji, stripEmojis and
 * stripLeadingEmojis share one codepoint test, so they agree on which characters count as emoji.
 * That test is isEmojiCodePoint plus the joiner, the variation selector and one more range. The
 * icon lookups take the leading run from leadingEmoji, query emojiIcons or secondaryIcons, and
 * return 0 on a miss. setLeftIcon and setInlineIcon skip an id of 0; otherwise they resolve the id
 * to a drawable, size it through dpToPx and attach it to a TextView.
 */
package app.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import app.res.DrawableResolver;

import java.util.HashMap;

/**
 * Emoji helpers: icon lookup for the emoji a text starts with, stripping emoji from text,
 * and placing icons on a TextView.
 */
public abstract class EmojiUtils {

    /**
     * Keyed by emoji string. A key that is put more than once keeps only the value of its last
     * put, so for repeated keys the order of the puts below decides the result.
     */
    public static final HashMap<String, Integer> emojiIcons = new HashMap<>();

    static {
        // Runs during class initialisation, which finishes before any static method of this class
        // can be called from another class, so callers there never see a partly filled table.
        emojiIcons.put("", 2131165734);
        emojiIcons.put("", 2131165681);
        emojiIcons.put("", 2131165681);
        emojiIcons.put("", 2131165642);
        emojiIcons.put("", 2131165642);
        emojiIcons.put("", 2131165693);
        emojiIcons.put("", 2131165693);
        emojiIcons.put("", 2131165693);
        emojiIcons.put("", 2131165719);
        emojiIcons.put("", 2131165719);
        emojiIcons.put("", 2131165635);
        emojiIcons.put("", 2131165635);
        emojiIcons.put("", 2131165635);
        emojiIcons.put("", 2131165635);
        emojiIcons.put("", 2131165635);
        // Character.toChars turns the int codepoint into its UTF-16 chars: one char for a value
        // below 0x10000, a surrogate pair of two chars for a larger one.
        emojiIcons.put(String.valueOf(Character.toChars(9203)), 2131165635);
        emojiIcons.put(String.valueOf(Character.toChars(8987)), 2131165635);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165711);
        emojiIcons.put("", 2131165711);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165703);
        emojiIcons.put("", 2131165698);
        emojiIcons.put("", 2131165698);
        emojiIcons.put("", 2131165752);
        emojiIcons.put("", 2131165714);
        emojiIcons.put("", 2131165714);
        emojiIcons.put("", 2131165717);
        emojiIcons.put("", 2131165649);
        emojiIcons.put("", 2131165649);
        emojiIcons.put("", 2131165687);
        emojiIcons.put("", 2131165687);
        emojiIcons.put("", 2131165649);
        emojiIcons.put("", 2131165712);
        emojiIcons.put("", 2131165712);
        emojiIcons.put("", 2131165745);
        emojiIcons.put("", 2131165678);
        emojiIcons.put("", 2131165639);
        emojiIcons.put("", 2131165707);
        emojiIcons.put("", 2131165674);
        emojiIcons.put("", 2131165738);
        emojiIcons.put("", 2131165674);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165750);
        emojiIcons.put("", 2131165750);
        emojiIcons.put("", 2131165703);
        emojiIcons.put("", 2131165753);
        emojiIcons.put("", 2131165753);
        emojiIcons.put("", 2131165732);
        emojiIcons.put("", 2131165728);
        emojiIcons.put("", 2131165711);
        emojiIcons.put("", 2131165726);
        emojiIcons.put("", 2131165726);
        emojiIcons.put("", 2131165713);
        emojiIcons.put("", 2131165713);
        emojiIcons.put("", 2131165710);
        emojiIcons.put("", 2131165675);
        emojiIcons.put("", 2131165675);
        emojiIcons.put("", 2131165675);
        emojiIcons.put("", 2131165714);
        emojiIcons.put("", 2131165714);
        emojiIcons.put("", 2131165714);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        // 128202 is above 0xFFFF, so this key is a two-char surrogate pair; it can still equal the
        // output of leadingEmoji, which appends whole codepoints.
        emojiIcons.put(String.valueOf(Character.toChars(128202)), 2131165742);
        emojiIcons.put(String.valueOf(Character.toChars(128200)), 2131165742);
        emojiIcons.put(String.valueOf(Character.toChars(128203)), 2131165738);
        emojiIcons.put("", 2131165710);
        emojiIcons.put("", 2131165681);
        emojiIcons.put("", 2131165681);
        emojiIcons.put("", 2131165681);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165736);
        emojiIcons.put("", 2131165736);
        emojiIcons.put("", 2131165736);
        emojiIcons.put("", 2131165736);
        emojiIcons.put("", 2131165736);
        emojiIcons.put("", 2131165736);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165712);
        emojiIcons.put("", 2131165717);
        emojiIcons.put("", 2131165741);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165726);
        emojiIcons.put("", 2131165726);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165703);
        emojiIcons.put("", 2131165755);
        emojiIcons.put("", 2131165755);
        emojiIcons.put(String.valueOf(Character.toChars(127891)), 2131165717);
        emojiIcons.put("", 2131165709);
        emojiIcons.put("", 2131165709);
        emojiIcons.put("", 2131165709);
        emojiIcons.put("", 2131165709);
        emojiIcons.put("", 2131165709);
        emojiIcons.put("", 2131165709);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165715);
        emojiIcons.put(String.valueOf(Character.toChars(128533)), 2131165709);
        emojiIcons.put(String.valueOf(Character.toChars(128522)), 2131165736);
        emojiIcons.put(String.valueOf(Character.toChars(128578)), 2131165736);
        emojiIcons.put(String.valueOf(Character.toChars(128512)), 2131165736);
        emojiIcons.put(String.valueOf(Character.toChars(128516)), 2131165736);
        emojiIcons.put("", 2131165707);
        emojiIcons.put("", 2131165707);
        emojiIcons.put("", 2131165740);
        emojiIcons.put("", 2131165726);
        emojiIcons.put("", 2131165712);
        emojiIcons.put("", 2131165750);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165693);
        emojiIcons.put("", 2131165732);
        emojiIcons.put("", 2131165736);
        emojiIcons.put("", 2131165736);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165736);
        emojiIcons.put("", 2131165711);
        emojiIcons.put("", 2131165693);
        emojiIcons.put("", 2131165673);
        emojiIcons.put("", 2131165673);
        emojiIcons.put("", 2131165673);
        emojiIcons.put("", 2131165709);
        emojiIcons.put(String.valueOf(Character.toChars(128679)), 2131165709);
        emojiIcons.put("", 2131165673);
        emojiIcons.put("", 2131165693);
        emojiIcons.put("", 2131165673);
        emojiIcons.put("", 2131165673);
        emojiIcons.put("", 2131165673);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165750);
        emojiIcons.put("", 2131165732);
        emojiIcons.put("", 2131165732);
        emojiIcons.put("", 2131165635);
        emojiIcons.put("", 2131165703);
        emojiIcons.put("", 2131165750);
        emojiIcons.put("", 2131165745);
        emojiIcons.put("", 2131165745);
        emojiIcons.put("", 2131165750);
        emojiIcons.put("", 2131165752);
        emojiIcons.put("", 2131165752);
        emojiIcons.put("", 2131165752);
        emojiIcons.put("", 2131165752);
        emojiIcons.put("", 2131165752);
        emojiIcons.put("", 2131165752);
        emojiIcons.put("", 2131165752);
        emojiIcons.put("", 2131165752);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165717);
        emojiIcons.put("", 2131165717);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165642);
        emojiIcons.put("", 2131165755);
        emojiIcons.put("", 2131165755);
        emojiIcons.put("", 2131165755);
        emojiIcons.put("", 2131165755);
        emojiIcons.put("", 2131165755);
        emojiIcons.put("", 2131165717);
        emojiIcons.put("", 2131165732);
        emojiIcons.put("", 2131165732);
        emojiIcons.put("", 2131165732);
        emojiIcons.put("", 2131165732);
        emojiIcons.put("", 2131165732);
        emojiIcons.put("", 2131165750);
        emojiIcons.put("", 2131165732);
        emojiIcons.put("", 2131165678);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165740);
        emojiIcons.put("", 2131165673);
        emojiIcons.put("", 2131165714);
        emojiIcons.put("", 2131165714);
        emojiIcons.put("", 2131165714);
        emojiIcons.put("", 2131165714);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165718);
        emojiIcons.put("", 2131165752);
        emojiIcons.put("", 2131165736);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165738);
        emojiIcons.put("", 2131165738);
        emojiIcons.put("", 2131165681);
        emojiIcons.put("", 2131165681);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165664);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165742);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165642);
        emojiIcons.put("", 2131165642);
        emojiIcons.put("", 2131165642);
        emojiIcons.put("", 2131165732);
        emojiIcons.put("", 2131165711);
        emojiIcons.put("", 2131165711);
        emojiIcons.put("", 2131165711);
        emojiIcons.put("", 2131165711);
        emojiIcons.put("", 2131165675);
        emojiIcons.put("", 2131165675);
        emojiIcons.put("", 2131165675);
        emojiIcons.put("", 2131165675);
        emojiIcons.put("", 2131165693);
        emojiIcons.put("", 2131165719);
        emojiIcons.put("", 2131165693);
        emojiIcons.put("", 2131165693);
        emojiIcons.put("", 2131165693);
        emojiIcons.put("", 2131165693);
        emojiIcons.put("", 2131165703);
        emojiIcons.put("", 2131165703);
        emojiIcons.put("", 2131165703);
        emojiIcons.put("", 2131165642);
        emojiIcons.put("", 2131165673);
        emojiIcons.put("", 2131165635);
        emojiIcons.put("", 2131165715);
        emojiIcons.put("", 2131165673);
        emojiIcons.put("", 2131165715);
    }

    /** Whether this codepoint lies in an emoji / glyph-symbol block we treat as decoration. */
    public static boolean isEmojiCodePoint(int cp) {
        // Example: 0x2605 lies in 0x2600 to 0x27BF and returns true. 0x41 ('A') and 0xFE0F match
        // no range and return false, which is why callers test 0xFE0F separately.
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0x1F1E6 && cp <= 0x1F1FF)
                || cp == 0x2139;
    }

    /** Returns the run of leading emoji codepoints in {@code s}, or "" if it doesn't start with emoji. */
    public static String leadingEmoji(CharSequence s) {
        // A null input gives an empty string rather than an exception, the same result as a text
        // that does not start with emoji.
        if (s == null) return "";
        StringBuilder sb = new StringBuilder();
        int len = s.length();
        int i = 0;
        while (i < len) {
            // codePointAt reads a whole surrogate pair at i, so a supplementary codepoint is
            // tested as one value rather than as two halves.
            int cp = Character.codePointAt(s, i);
            // The run also accepts the variation selector 0xFE0F, the zero-width joiner 0x200D and
            // codepoints from 0x1F3FB to 0x1F3FFF, so a joined or modified sequence stays
            // together. stripEmojis and stripLeadingEmojis repeat this condition, and all three
            // must be changed together to stay in step.
            if (isEmojiCodePoint(cp)
                    || cp == 0xFE0F || cp == 0x200D
                    || (cp >= 0x1F3FB && cp <= 0x1F3FFF)) {
                sb.appendCodePoint(cp);
                // charCount is 2 at or above 0x10000 and 1 below it. For a text of 0x1F000
                // followed by 'a', i goes from 0 to 2, the loop stops at 'a', and the result is a
                // two-char string.
                i += Character.charCount(cp);
            } else {
                // The run ends at the first non-emoji codepoint, so emoji that appear later in the
                // text are never part of the result.
                break;
            }
        }
        return sb.toString();
    }

    /** Returns the icon resource for the leading emoji of {@code s}, or 0 when there is none or it has no icon. */
    public static int leadingEmojiIconRes(CharSequence s) {
        String emoji = leadingEmoji(s);
        // An empty run, from null or non-emoji text, returns 0 without touching the table;
        // otherwise emojiIconRes applies its trimming and fallback lookups to the run.
        if (emoji.isEmpty()) return 0;
        return emojiIconRes(emoji);
    }

    /**
     * Like {@link #leadingEmojiIconRes(CharSequence)} but looks the leading emoji up in
     * {@link #secondaryIcons}.
     */
    public static int secondaryIconRes(CharSequence s) {
        // Only the leading run is looked up, so a text with an emoji after other characters gives
        // 0.
        String emoji = leadingEmoji(s);
        if (emoji.isEmpty()) return 0;
        // Exact match first. On a miss there is one retry with a rewritten key, and 0 when both
        // miss. Unlike emojiIconRes, this lookup does no trimming and no per-part search of joined
        // sequences.
        Integer icon = secondaryIcons.get(emoji);
        if (icon == null) {
            icon = secondaryIcons.get(emoji.replace("", ""));
        }
        return icon != null ? icon : 0;
    }

    /** Returns the icon resource for an emoji, or 0 when none matches. */
    public static int emojiIconRes(String emoji) {
        if (emoji == null) return 0;
        // trim drops chars at or below U+0020 from both ends, so a run with a trailing space still
        // matches; a string of only such chars becomes empty and returns 0 on the next line.
        emoji = emoji.trim();
        if (emoji.isEmpty()) return 0;
        // Exact key first. On a miss, a second lookup uses a cleaned copy, and every later step
        // works on that cleaned copy rather than the trimmed input.
        Integer icon = emojiIcons.get(emoji);
        if (icon != null) return icon;
        String clean = emoji.replaceAll("", "").replaceAll("", "");
        icon = emojiIcons.get(clean);
        if (icon != null) return icon;
        // Only a cleaned string that still contains the zero-width joiner 0x200D is broken into
        // parts; any other string that has missed both lookups falls through to return 0.
        if (clean.indexOf(0x200D) >= 0) {
            String[] parts = clean.split("");
            // Parts are tried from the last one back to the first, and the first part found in the
            // table returns, so a later part with an icon wins over earlier ones.
            for (int i = parts.length - 1; i >= 0; i--) {
                icon = emojiIcons.get(parts[i]);
                if (icon != null) return icon;
            }
        }
        return 0;
    }

    /**
     * Second table, read here by secondaryIconRes. It is declared after the methods, but its
     * static block runs in textual order after the emojiIcons block, during the same class
     * initialisation.
     */
    public static final HashMap<String, Integer> secondaryIcons = new HashMap<>();

    static {
        // As in emojiIcons, a key put more than once keeps the value of its last put.
        secondaryIcons.put("", 2131165742);
        secondaryIcons.put("", 2131165742);
        secondaryIcons.put("", 2131165742);
        secondaryIcons.put("", 2131165693);
        secondaryIcons.put("", 2131165693);
        secondaryIcons.put("", 2131165719);
        secondaryIcons.put("", 2131165681);
        secondaryIcons.put("", 2131165720);
        secondaryIcons.put("", 2131165720);
        secondaryIcons.put("", 2131165638);
        secondaryIcons.put("", 2131165638);
        secondaryIcons.put("", 2131165712);
        secondaryIcons.put("", 2131165712);
        secondaryIcons.put("", 2131165672);
        secondaryIcons.put("", 2131165672);
        secondaryIcons.put("", 2131165672);
        secondaryIcons.put("", 2131165649);
        secondaryIcons.put("", 2131165649);
        secondaryIcons.put("", 2131165710);
        secondaryIcons.put("", 2131165710);
        secondaryIcons.put("", 2131165665);
        secondaryIcons.put("", 2131165666);
        secondaryIcons.put("", 2131165673);
        secondaryIcons.put("", 2131165642);
        secondaryIcons.put("", 2131165642);
        secondaryIcons.put("", 2131165703);
        secondaryIcons.put("", 2131165707);
        secondaryIcons.put("", 2131165718);
        secondaryIcons.put("", 2131165711);
        secondaryIcons.put("", 2131165633);
        secondaryIcons.put("", 2131165633);
        secondaryIcons.put("", 2131165640);
        secondaryIcons.put("", 2131165709);
        secondaryIcons.put("", 2131165709);
        secondaryIcons.put("", 2131165709);
        secondaryIcons.put("", 2131165709);
        secondaryIcons.put("", 2131165703);
        secondaryIcons.put("", 2131165703);
        secondaryIcons.put("", 2131165714);
        secondaryIcons.put("", 2131165714);
        secondaryIcons.put("", 2131165714);
    }

    /** Maps a type tag to its icon resource, falling back to a generic icon. */
    @DrawableRes
    public static int typeIconRes(String addGoodsTag) {
        // null returns the same value as the default case; this check is needed because switching
        // on a null String throws NullPointerException.
        if (addGoodsTag == null) return 2131165728;
        // Cases match with String.equals, so tags are case-sensitive: "Fire" falls to default.
        // "tent" and "shop" return the same value as default.
        switch (addGoodsTag) {
            case "delivery":
            case "scooter":
                return 2131165753;
            case "fire":
                return 2131165678;
            case "gift":
                return 2131165707;
            case "coupon":
            case "ticket":
                return 2131165674;
            case "tent":
            case "shop":
                return 2131165728;
            default:
                return 2131165728;
        }
    }

    /** Apply a small drawable icon on the LEFT of a TextView at runtime. */
    public static void setLeftIcon(TextView tv, @DrawableRes int resId, int sizeDp) {
        // A null view or a resource of 0, which the icon lookups return on a miss, changes
        // nothing, so the view keeps its existing drawables.
        if (tv == null || resId == 0) return;
        Context ctx = tv.getContext();
        Drawable d = DrawableResolver.resolve(ctx, resId);
        // If DrawableResolver yields no drawable, the view is likewise left unchanged.
        if (d == null) return;
        int size = dpToPx(ctx, sizeDp);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a
        // size-by-size square first. Example: sizeDp 18 at density 2.0 gives a 36 px square.
        d.setBounds(0, 0, size, size);
        // getCompoundDrawables returns left, top, right and bottom in that order. Passing indices
        // 1 to 3 back keeps the existing top, right and bottom drawables and replaces only the
        // left one.
        tv.setCompoundDrawables(d, tv.getCompoundDrawables()[1],
                tv.getCompoundDrawables()[2], tv.getCompoundDrawables()[3]);
        // The gap between icon and text is 5 dp converted for this screen's density.
        tv.setCompoundDrawablePadding(dpToPx(ctx, 5f));
    }

    /** Show the icon inline over the first character of the TextView's text. */
    public static void setInlineIcon(TextView tv, @DrawableRes int resId, int sizeDp) {
        if (tv == null || resId == 0) return;
        Context ctx = tv.getContext();
        Drawable d = DrawableResolver.resolve(ctx, resId);
        if (d == null) return;
        int size = dpToPx(ctx, sizeDp);
        d.setBounds(0, 0, size, size);
        // String concatenation turns the text into a plain String, so any spans it already had are
        // not carried into the new SpannableString.
        String text = tv.getText() + "";
        SpannableString span = new SpannableString(text);
        // The image span covers char index 0 up to 1 and draws in place of the first char; the
        // text needs at least one char for this range to be valid.
        span.setSpan(new CenteredImageSpan(d), 0, 1,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Compound drawables are cleared, so an icon placed earlier by setLeftIcon is not shown
        // next to the inline one.
        tv.setCompoundDrawables(null, null, null, null);
        tv.setText(span);
    }

    /**
     * Scales dp by display density and rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
     * which Math.round makes 8.
     */
    public static int dpToPx(@NonNull Context ctx, float dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    /** Strip any codepoint that looks like an emoji / glyph symbol. */
    public static String stripEmojis(CharSequence s) {
        // A null input gives an empty string.
        if (s == null) return "";
        // The input length is an upper bound for the result, since codepoints are only ever
        // dropped, never added.
        StringBuilder sb = new StringBuilder(s.length());
        int len = s.length();
        for (int i = 0; i < len; ) {
            int cp = Character.codePointAt(s, i);
            int n = Character.charCount(cp);
            // Same codepoint test as leadingEmoji, but applied at every position rather than only
            // at the start.
            if (isEmojiCodePoint(cp)
                    || cp == 0xFE0F || cp == 0x200D
                    || (cp >= 0x1F3FB && cp <= 0x1F3FFF)) {
                i += n;
                continue;
            }
            sb.appendCodePoint(cp);
            i += n;
        }
        // Removing an emoji that sits between two spaces leaves a double space. Runs of two or
        // more U+0020 spaces therefore become one, other whitespace is untouched, and the ends are
        // trimmed: A, space, U+2605, space, B becomes "A B".
        return sb.toString().replaceAll(" {2,}", " ").trim();
    }

    /**
     * The text for display: once EmojiCompat is set up and loaded its emoji come back as spans
     * drawn with the bundled emoji font; before that the text is returned as it is.
     */
    public static CharSequence parse(String text) {
        // isConfigured is checked first because EmojiCompat.get throws IllegalStateException when
        // EmojiCompat was never initialised. A configured instance that is still loading, or whose
        // load failed, also returns the text unchanged.
        return androidx.emoji2.text.EmojiCompat.isConfigured()
                && androidx.emoji2.text.EmojiCompat.get().getLoadState() == androidx.emoji2.text.EmojiCompat.LOAD_STATE_SUCCEEDED
                ? androidx.emoji2.text.EmojiCompat.get().process(text) : text;
    }

    /** Like stripEmojis but only removes a leading emoji prefix. */
    public static String stripLeadingEmojis(CharSequence s) {
        if (s == null) return "";
        int len = s.length();
        int i = 0;
        while (i < len) {
            int cp = Character.codePointAt(s, i);
            // Same codepoint test as leadingEmoji; i ends at the first char after the leading run.
            if (isEmojiCodePoint(cp) || cp == 0xFE0F || cp == 0x200D
                    || (cp >= 0x1F3FB && cp <= 0x1F3FFF)) {
                i += Character.charCount(cp);
            } else {
                break;
            }
        }
        // Everything from i to the end is kept. Unlike stripEmojis, inner spaces are not collapsed
        // and nothing is trimmed. replaceFirst then changes only the first match in the remaining
        // text.
        return s.subSequence(i, s.length()).toString().replaceFirst("", "");
    }
}
