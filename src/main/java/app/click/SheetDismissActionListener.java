/*
 * Click listener that dismisses a sheet dialog and then runs an optional follow-up action. Every
 * mode value takes the same path: dismiss first, then run the action only when it is non-null.
 */
package app.click;

import android.view.View;

import app.detail.click.DeferredAction;
import app.sheet.SheetDialog;

public final class SheetDismissActionListener implements View.OnClickListener {

    public final int mode;
    public final SheetDialog dialog;
    public final Runnable action;

    public SheetDismissActionListener(SheetDialog dialog, DeferredAction action, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        // The DeferredAction is stored as a plain Runnable and run after the dialog's dismiss call
        // returns.
        this.action = action;
    }

    public void onClick(View v) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                if (action != null) {
                    action.run();
                }
                break;
            case 1:
            default:
                dialog.dismiss();
                if (action != null) {
                    action.run();
                }
                break;
        }
    }
}
