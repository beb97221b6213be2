package app.ui.util;

import android.graphics.drawable.Drawable;

/** Base of the vector drawables the app draws itself; the drawable loader accepts them as vector support. */
public abstract class VectorCompatDrawable extends Drawable {
}
