/*
 * Handles a dialog being cancelled, such as by back press or outside touch, choosing the action by
 * kind: kind 0 stores the popup day, and any other kind finishes the activity held by the
 * ScanController target.
 */
package app.click;

import android.content.DialogInterface;

import com.zennerix.app.data.Prefs;

import app.ui.shop.ScanController;

public final class CancelListener implements DialogInterface.OnCancelListener {
    private final int kind;
    private final Object target;

    public CancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                String popupDay = (String) this.target;
                // Cancelling records the day just as dismissing does in ActionClickListener2 kind
                // 0, so either way the popup counts as handled.
                Prefs.get().setPopupDay(popupDay);
                return;

            default:
                ((ScanController) this.target).activity.finish();
                return;
        }
    }
}
