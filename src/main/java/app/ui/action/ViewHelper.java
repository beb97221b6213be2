package app.ui.action;

import android.view.View;

import androidx.core.view.ViewCompat;

/** View calls that go through ViewCompat. */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** Asks for a new insets pass, so a freshly set insets listener runs. */
    public static void requestInsets(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
