package app.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

/** Colours read from the current theme. */
public final class ThemeColors {

    private ThemeColors() {
    }

    /** The colour the theme gives the attribute (0 when it gives none). */
    public static int themeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** The same colour as it looks disabled: at the theme's disabled alpha. */
    public static int altThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        float alpha = context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true) ? value.getFloat() : 0.5f;
        int color = themeColor(context, attr);
        return ColorUtils.setAlphaComponent(color, Math.round(android.graphics.Color.alpha(color) * alpha));
    }
}
