package app.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** Loads drawable resources, vectors included, for the context's theme. */
public final class DrawableResolver {

    private DrawableResolver() {
    }

    /** The drawable, or null when the resource cannot be loaded. */
    public static Drawable resolve(Context context, int drawableRes) {
        try {
            return AppCompatResources.getDrawable(context, drawableRes);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return resolve(context, drawableRes);
    }

    public static Drawable load(Context context, int drawableRes) {
        return resolve(context, drawableRes);
    }
}
