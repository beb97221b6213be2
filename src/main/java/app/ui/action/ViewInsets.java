/*
 * Installs a window-insets listener through ViewCompat; a view holds one such listener, so this
 * replaces any set before.
 */
package app.ui.action;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

/** Window insets of a view. */
public final class ViewInsets {

    private ViewInsets() {
    }

    public static void setInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}
