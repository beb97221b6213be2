package app.sheet;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.dispatch.SheetDialogHost;

/**
 * The app's bottom sheet: material's BottomSheetDialog, with its behavior kept in a field once
 * ensureBehavior() has looked it up.
 */
public class SheetDialog extends BottomSheetDialog implements SheetDialogHost {

    public BottomSheetBehavior<FrameLayout> behavior;

    public SheetDialog(Context context) {
        super(context);
    }

    /** Looks the sheet's behavior up (building the sheet container if needed) and keeps it. */
    public void ensureBehavior() {
        behavior = getBehavior();
    }
}
