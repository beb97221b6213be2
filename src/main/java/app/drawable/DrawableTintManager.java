package app.drawable;

import android.graphics.PorterDuff;

/** Tint settings shared by the drawable loader; its class is also the lock around filter lookups. */
public final class DrawableTintManager {
    /** The blend mode a tint uses unless a drawable asks for another. */
    public static final PorterDuff.Mode defaultMode = PorterDuff.Mode.SRC_IN;

    private DrawableTintManager() {
    }
}
