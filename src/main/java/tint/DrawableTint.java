/*
 * Static, stateless wrappers that pass a drawable's tint list or tint mode straight to
 * DrawableCompat; the private constructor blocks instances.
 */
package tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Tints drawables on every API level. */
public final class DrawableTint {

    private DrawableTint() {
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        DrawableCompat.setTintList(drawable, tint);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        DrawableCompat.setTintMode(drawable, mode);
    }
}
