/*
 * Runs two actions, first onExpanded and then onSettled, the first time a bottom sheet reaches
 * state 3 (BottomSheetBehavior.STATE_EXPANDED). The triggered flag stops them from running again
 * after the sheet collapses and expands once more.
 */
package app.support;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final Runnable onExpanded;
    public final Runnable onSettled;
    /**
     * Set on the first expansion and never reset, so one instance fires at most once.
     */
    public boolean triggered;

    public SheetStateCallback(Runnable onExpanded, Runnable onSettled) {
        this.onExpanded = onExpanded;
        this.onSettled = onSettled;
        this.triggered = false;
    }

    @Override
    public final void onSlide(View view, float slideOffset) {
    }

    @Override
    public final void onStateChanged(View view, int i) {
        if (!this.triggered && i == 3) {
            this.triggered = true;
            this.onExpanded.run();
            this.onSettled.run();
        }
    }
}
