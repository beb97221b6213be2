/*
 * Handles the refund response. On success it shows a tip with the refunded amount, runs onDone and
 * dismisses the deposit prompt. On failure it shows the error and leaves the prompt open.
 */
package app.leaderboard;

import android.app.Activity;
import android.app.Dialog;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

public final class RefundCallback implements Api.Cb {
    public final Activity activity; public final Runnable onDone; public final Dialog dialog;
    public RefundCallback(Activity activity, Runnable onDone, Dialog dialog) { this.activity = activity; this.onDone = onDone; this.dialog = dialog; }
    @Override public void ok(Object data) {
        JsonObject res = (JsonObject) data;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // A missing or null refund counts as 0, which selects the nothing-to-refund text; a refund
        // of 12.5 instead shows the formatted amount.
        double refund = (res.has("refund") && !res.get("refund").isJsonNull()) ? res.get("refund").getAsDouble() : 0;
        UiHelper.showErrorTip(activity, refund > 0 ? "已退回 ¥" + UiHelper.formatAmount(refund) + " 到余额" : "没有可退回的保证金");
        if (onDone != null) { try { onDone.run(); } catch (Exception ignore) { } }
        // Dismissal comes after onDone, and because onDone's exceptions are swallowed, the prompt
        // closes even if onDone fails.
        dialog.dismiss();
    }
    @Override public void fail(String error) { DialogUtils.showInfoDialog(activity, "😕", "暂时无法退回", error); }
}
