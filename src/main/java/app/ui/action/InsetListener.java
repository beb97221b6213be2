package app.ui.action;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps a bottom bar clear of the navigation bar: its bottom padding becomes the padding it had
 * at the first pass plus the bottom system-bar inset. mode 2 is used for action panels, 3 for
 * the bottom navigation.
 */
public final class InsetListener implements OnApplyWindowInsetsListener {
    public final int mode;
    private int basePadding = -1;

    public InsetListener(int mode) {
        this.mode = mode;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        if (basePadding < 0) basePadding = view.getPaddingBottom();
        int bottom = basePadding + insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        if (view.getPaddingBottom() != bottom) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        }
        return insets;
    }
}
