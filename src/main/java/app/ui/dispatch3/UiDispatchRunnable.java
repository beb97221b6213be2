/*
 * Passes an integer to one of four targets, chosen by kind. Kind 0 hands it to a FragmentHost as a
 * code, 1 sets the MainActivity badge, 2 shows a result dialog on PublishActivity, and any other
 * kind sets a SideSheetBehavior state. The target's type must match the kind, or the cast throws a
 * ClassCastException.
 */
package app.ui.dispatch3;

import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.google.android.material.sidesheet.SideSheetBehavior;

import host.FragmentHost;
import app.support.DialogUtils;
import app.ui.publish.PublishResultCallback;

/** 按 kind 把整数参数分发给不同目标的 Runnable */
public final class UiDispatchRunnable implements Runnable {
    public final int kind;
    public final int arg;
    /**
     * The target is untyped, so its expected class depends entirely on kind.
     */
    public final Object target;

    public UiDispatchRunnable(Object target, int arg, int kind) { this.kind = kind; this.target = target; this.arg = arg; }

    @Override public final void run() {
        switch (kind) {
            case 0:
                ((FragmentHost) target).handleCode(arg);
                break;
            case 1: {
                MainActivity a = (MainActivity) target; a.updateBadge(arg);
                break;
            }
            case 2: {
                PublishActivity a = (PublishActivity) target;
                // The dialog is skipped when the activity is finishing or destroyed, because
                // showing a dialog on a closing activity can fail.
                if (!a.isFinishing() && !a.isDestroyed())
                    DialogUtils.showResultDialog(a, a.categories, arg, new PublishResultCallback(0, a));
                break;
            }
            default: {
                SideSheetBehavior b = (SideSheetBehavior) target;
                // The behavior settles its sheet into state arg.
                b.setState(arg);
                break;
            }
        }
    }
}
