package app.support;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import U0.j_2;

import java.util.ArrayList;

/**
 * Configures the bottom sheet each time the dialog is shown and routes its state changes to the
 * two runnables.
 */
public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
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
        View view = ((j_2) dialogInterface).findViewById(2131231091);
        // If the sheet view is not found, nothing is configured.
        if (view != null) {
            // Any failure while configuring is ignored, and the dialog stays shown as it is.
            try {
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.B(view);
                bottomSheetBehavior.K = false;
                bottomSheetBehavior.J = true;
                bottomSheetBehavior.I(3);
                // Replace all sheet callbacks with this single one
                SheetStateCallback sheetStateCallback = new SheetStateCallback(onExpanded2, onCollapsed2);
                Log.w("BottomSheetBehavior", "BottomSheetBehavior now supports multiple callbacks. `setBottomSheetCallback()` removes all existing callbacks, including ones set internally by library authors, which may result in unintended behavior. This may change in the future. Please use `addBottomSheetCallback()` and `removeBottomSheetCallback()` instead to set your own callbacks.");
                // Clearing the list drops every callback already registered, including ones added
                // inside the library, so only this one remains.
                ArrayList arrayList = bottomSheetBehavior.W;
                arrayList.clear();
                arrayList.add(sheetStateCallback);
            } catch (Throwable th) {
            }
        }
    }
}
