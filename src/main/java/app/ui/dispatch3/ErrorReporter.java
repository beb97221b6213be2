package app.ui.dispatch3;

import android.view.Window;

import androidx.core.view.WindowCompat;

/** Argument checks, and the window setup the screens share. */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    /** Throws IllegalArgumentException with message when condition is false. */
    public static void check(String message, boolean condition) {
        if (!condition) throw new IllegalArgumentException(message);
    }

    /**
     * edgeToEdge true lets the content draw behind the system bars (the screens then pad
     * themselves by the insets); false keeps it inside them.
     */
    public static void configureWindow(Window window, boolean edgeToEdge) {
        WindowCompat.setDecorFitsSystemWindows(window, !edgeToEdge);
    }
}
