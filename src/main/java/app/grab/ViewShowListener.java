package app.grab;

import android.content.DialogInterface;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Opens a bottom sheet fully when it shows. content is the view set on the dialog; its parent is
 * the sheet. With skipCollapsed (mode 0) a drag down closes the sheet instead of half-collapsing it.
 */
public final class ViewShowListener implements DialogInterface.OnShowListener {
    public final View content;
    public final int mode;

    public ViewShowListener(View content, int mode) {
        this.content = content;
        this.mode = mode;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        View sheet = (View) content.getParent();
        if (sheet == null || !(sheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) return;
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        behavior.setSkipCollapsed(mode == 0);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
