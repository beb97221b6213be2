package app.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.SparseArray;

/**
 * What the drawable loader asks about particular resources: which ids are tinted with the
 * normal, activated or multiply colour, which tint list an id takes, and how to build and colour
 * a three-layer progress drawable.
 */
public final class DrawableHooks {
    public final int[] normalTintIds;
    public final int[] activatedTintIds;
    public final int[] multiplyTintIds;
    /** Tint list per drawable resource id. */
    public final SparseArray<ColorStateList> tintLists = new SparseArray<>();

    public DrawableHooks(int[] normalTintIds, int[] activatedTintIds, int[] multiplyTintIds) {
        this.normalTintIds = normalTintIds;
        this.activatedTintIds = activatedTintIds;
        this.multiplyTintIds = multiplyTintIds;
    }

    /** The tint list registered for the resource, or null. */
    public ColorStateList getTintList(Context context, int drawableRes) {
        return tintLists.get(drawableRes);
    }

    public static boolean arrayContains(int value, int[] array) {
        for (int v : array) {
            if (v == value) return true;
        }
        return false;
    }

    /** Colours the drawable (when there is one) with color in mode. */
    public static void applyColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
        if (drawable == null) return;
        drawable.mutate().setColorFilter(DrawableManager.getPorterDuffColorFilter(color,
                mode != null ? mode : DrawableTintManager.defaultMode));
    }

    /**
     * A progress drawable whose layers (background, secondaryProgress, progress) are squares of
     * the dimension's size; the loader colours each layer afterwards.
     */
    public static LayerDrawable createLayeredDrawable(DrawableManager manager, Context context, int sizeDimen) {
        int size = context.getResources().getDimensionPixelSize(sizeDimen);
        int[] ids = {android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress};
        Drawable[] layers = new Drawable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            GradientDrawable layer = new GradientDrawable();
            layer.setSize(size, size);
            layers[i] = layer;
        }
        LayerDrawable drawable = new LayerDrawable(layers);
        for (int i = 0; i < ids.length; i++) drawable.setId(i, ids[i]);
        return drawable;
    }
}
