/*
 * Adds a fixed base padding plus a system inset to one side of a view whenever window insets
 * arrive, and returns the insets unchanged. Mode 0 sets the bottom padding only when it differs;
 * mode 1 sets the top padding, using the type 1 top inset only when flag 1024 is set on the root's
 * system UI visibility; any other mode always sets the bottom from the type 2 inset.
 */
package app.support;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class BottomInsetsListener implements OnApplyWindowInsetsListener {
    /**
     * Selects the branch; the constructor takes it as the second argument, after the base padding.
     */
    public final int mode;
    /**
     * Base padding in pixels, always added to the inset.
     */
    public final int inset;

    public BottomInsetsListener(int i, int i2) {
        this.mode = i2;
        this.inset = i;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsCompat) {
        int i = this.mode;
        int i2 = this.inset;
        switch (i) {
            case 0: {
                // Example: a base of 16 and a bottom inset of 48 give a bottom padding of 64.
                int i3 = i2 + insetsCompat.getInsets(2).bottom;
                // Skipping an equal value avoids calling setPadding, which would request another
                // layout.
                if (view.getPaddingBottom() != i3) {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), i3);
                }
                return insetsCompat;
            }
            case 1: {
                // The top inset only applies when the layout is drawn under the status bar
                Insets typeInset = insetsCompat.getInsets(1);
                // With the flag clear, the top padding is the base alone; left, right and bottom
                // keep their current values.
                view.setPadding(view.getPaddingLeft(), i2 + ((view.getRootView().getSystemUiVisibility() & 1024) == 0 ? 0 : typeInset.top), view.getPaddingRight(), view.getPaddingBottom());
                return insetsCompat;
            }
            case 2: {
                Insets gestureInsets = insetsCompat.getInsets(2);
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), i2 + gestureInsets.bottom);
                return insetsCompat;
            }
            default: {
                Insets gestureInsets = insetsCompat.getInsets(2);
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), i2 + gestureInsets.bottom);
                return insetsCompat;
            }
        }
    }
}
