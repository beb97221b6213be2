package androidx.fragment.app;

import android.view.View;

import java.util.ArrayList;

/** Visibility of the views a fragment transition moves. */
public final class TransitionViews {
    private TransitionViews() {
    }

    /** Gives every view in views the visibility (View.VISIBLE, INVISIBLE or GONE). */
    public static void setVisibility(ArrayList views, int visibility) {
        for (Object view : views) {
            ((View) view).setVisibility(visibility);
        }
    }
}
