/*
 * Configures a bottom sheet when its dialog is shown: it finds the sheet view by id, makes it
 * non-hideable, skips the collapsed state, moves it to state 3 and installs a SheetStateCallback
 * carrying the two runnables. Any Throwable from that setup is swallowed, so the sheet then keeps
 * its default behavior.
 */
package app.support;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    /**
     * Both runnables are only handed to SheetStateCallback; this class never runs them.
     */
    public final Runnable onExpanded;
    public final Runnable onCollapsed;

    public BottomSheetShowListener(ScrollToPositionRunnable scrollToPositionRunnable, ScrollToPositionRunnable scrollToPositionRunnable2) {
        this.onExpanded = scrollToPositionRunnable;
        this.onCollapsed = scrollToPositionRunnable2;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Runnable onExpanded2 = this.onExpanded;
        Runnable onCollapsed2 = this.onCollapsed;
        // If the dialog's layout has no view with this id, the show passes with nothing
        // configured.
        View view = ((BottomSheetDialog) dialogInterface).findViewById(2131231091);
        if (view != null) {
            try {
                // BottomSheetBehavior.from throws when the view's layout params hold no
                // BottomSheetBehavior; the catch below absorbs that.
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(view);
                bottomSheetBehavior.setHideable(false);
                bottomSheetBehavior.setSkipCollapsed(true);
                bottomSheetBehavior.setState(3);
                // Replace all sheet callbacks with this single one
                SheetStateCallback sheetStateCallback = new SheetStateCallback(onExpanded2, onCollapsed2);
                // This drops every callback already registered, including ones added inside the
                // library, so only this one remains.
                bottomSheetBehavior.setBottomSheetCallback(sheetStateCallback);
            } catch (Throwable th) {
            }
        }
    }
}
