package app.color;

import androidx.core.graphics.ColorUtils;

/** Colour arithmetic on ARGB ints. */
public final class ColorMath {

    /** Per-thread scratch array for XYZ conversions, so callers need not allocate one per call. */
    public static final ThreadLocal<double[]> xyzBuffer = new ThreadLocal<>();

    private ColorMath() {
    }

    /** color with its alpha replaced by alpha (0-255). */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /** top drawn over bottom. */
    public static int composite(int top, int bottom) {
        return ColorUtils.compositeColors(top, bottom);
    }
}
