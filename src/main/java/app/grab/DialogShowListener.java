package app.grab;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/** Opens a bottom sheet fully when it shows; mode 2 also skips the half-open state when it is dragged down. */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final BottomSheetDialog dialog;
    public final int mode;

    public DialogShowListener(BottomSheetDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onShow(DialogInterface di) {
        BottomSheetBehavior behavior = dialog.getBehavior();
        behavior.setSkipCollapsed(mode == 2);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
