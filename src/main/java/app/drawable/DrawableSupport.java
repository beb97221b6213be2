package app.drawable;

import android.graphics.drawable.Drawable;

/** Small fixes the drawable loader applies to what it hands out. */
public final class DrawableSupport {
    /** The checked state set, for drawables that are tinted per state. */
    public static final int[] states = {android.R.attr.state_checked};

    private DrawableSupport() {
    }

    /** Makes sure the drawable shows its current state before it is first drawn. */
    public static void prepare(Drawable drawable) {
        if (drawable.isStateful()) drawable.setState(drawable.getState());
    }
}
