package app.leaderboard;

import android.app.Activity;
import android.app.Dialog;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;

import app.ui.util.UiHelper;

/**
 * Confirmed deposit action: mode 1 pays the deposit and reports the result itself, mode 0 asks for
 * the refund, reported by RefundCallback. On success onDone runs and the deposit dialog closes.
 */
public final class RefundActionListener implements Runnable, Api.Cb {
    public final Activity activity;
    public final Runnable onDone;
    public final Dialog dialog;
    public final int mode;

    public RefundActionListener(Activity activity, Runnable onDone, Dialog dialog, int mode) {
        this.activity = activity;
        this.onDone = onDone;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            Api.run(new ApiTask(20), this);
        } else {
            Api.run(new ApiTask(19), new RefundCallback(activity, onDone, dialog));
        }
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        UiHelper.showErrorTip(activity, "保证金已缴纳，可以接单了");
        if (onDone != null) onDone.run();
        dialog.dismiss();
    }

    @Override
    public void fail(String message) {
        fail(message, null);
    }

    @Override
    public void fail(String message, String code) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        OrderDialogs.showDepositResult(activity, message, code);
    }
}
