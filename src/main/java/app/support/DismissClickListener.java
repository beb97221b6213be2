/*
 * Click handler that closes a dialog and then runs a follow-up action, in that order, so the
 * action runs after the dismiss call.
 */
package app.support;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final int kind;

    public final Dialog dialog;
    public final Runnable action;

    public DismissClickListener(Dialog dialog, Runnable action, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                Runnable r = action;
                if (r != null) {
                    r.run();
                }
                return;

            // Unlike kind 0, any other kind runs action with no null check, so it must be built
            // with a non-null action.
            default:
                dialog.dismiss();
                action.run();
        }
    }
}
