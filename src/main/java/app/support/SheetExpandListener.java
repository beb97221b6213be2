/*
 * When the dialog is shown, finds the bottom sheet view inside the BottomSheetDialog and sets
 * whether it can be hidden. Because expandOnShow is always true, it also skips the collapsed state
 * and sets state 3, STATE_EXPANDED, so the sheet opens fully. If the view is missing, nothing
 * changes, and any exception from the behavior calls is caught and ignored.
 */
package app.support;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class SheetExpandListener implements DialogInterface.OnShowListener {

    public final boolean hideable;
    public final boolean expandOnShow;

    public SheetExpandListener(final boolean hideable) {
        this.hideable = hideable;
        this.expandOnShow = true;
    }

    @Override
    public final void onShow(final DialogInterface di) {
        final boolean hideable = this.hideable;
        final View view = ((BottomSheetDialog) di).findViewById(2131231091);
        if (view != null) {
            try {
                final BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
                behavior.setHideable(hideable);
                if (expandOnShow) {
                    behavior.setSkipCollapsed(true);
                    behavior.setState(3);
                }
            } catch (final Throwable ignored) {
            }
        }
    }
}
