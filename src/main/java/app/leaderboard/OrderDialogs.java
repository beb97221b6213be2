/*
 * Builds the deposit prompt and maps deposit outcomes to info dialogs. showDepositDialog inflates
 * the layout and starts ApiTask(18). It passes that task's OrderDetailCallback the prompt's icon,
 * title and message views and both buttons, so the callback can fill them in. The pay and refund
 * buttons get DepositClickListener with modes 0 and 1, and both share the same dialog and onDone.
 */
package app.leaderboard;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;

import app.click.DialogDismissListener;
import app.support.DialogUtils;

public abstract class OrderDialogs {
    public static void showDepositResult(Activity activity, String message, String reason) {
        String title;
        String emoji;
        // Reason codes choose the title and emoji. NO_BALANCE also appends advice to the message.
        // A null or unrecognised reason falls through to the failure wording, with the message
        // shown unchanged.
        if ("NO_BALANCE".equals(reason)) {
            title = "余额不足";
            emoji = "💸";
            message = message + "\n\n可先完成订单赚取收入，或等余额充足后再来缴纳。";
        } else if ("EXEMPT".equals(reason) || "NOT_REQUIRED".equals(reason)) {
            title = "无需缴纳";
            emoji = "✅";
        } else {
            title = "缴纳失败";
            emoji = "⚠️";
        }
        DialogUtils.showInfoDialog(activity, emoji, title, message);
    }

    public static void showDepositDialog(Activity activity, Runnable onDone) {
        Dialog dialog = new Dialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_deposit_prompt, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The transparent background lets the layout's own shape show, and the window spans the
        // full width at content height.
        if (window != null) { window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); }
        final TextView tvIcon = view.findViewById(R.id.tv_deposit_icon);
        final TextView tvTitle = view.findViewById(R.id.tv_deposit_title);
        final TextView tvMessage = view.findViewById(R.id.tv_deposit_msg);
        final TextView btnPrimary = view.findViewById(R.id.btn_deposit_primary);
        final TextView btnRefund = view.findViewById(R.id.btn_deposit_refund);
        view.findViewById(R.id.btn_deposit_cancel).setOnClickListener(new DialogDismissListener(dialog, 14));
        // The request starts before the button listeners are set and before the dialog is shown.
        // The callback gets the views themselves, so it can update the prompt in place.
        Api.run(new ApiTask(18), new OrderDetailCallback(activity, tvIcon, tvTitle, tvMessage, btnPrimary, btnRefund));
        btnPrimary.setOnClickListener(new DepositClickListener(activity, onDone, dialog, 0));
        btnRefund.setOnClickListener(new DepositClickListener(activity, onDone, dialog, 1));
        dialog.show();
    }
}
