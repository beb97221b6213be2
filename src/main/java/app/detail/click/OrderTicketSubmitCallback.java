/*
 * Handles the answer to submitting a support ticket from a dialog. Both paths return early once
 * the activity is finishing.
 */
package app.detail.click;

import android.app.Dialog;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

/** 订单工单提交结果：成功时关闭弹窗并提示，失败时恢复提交按钮并提示原因。 */
public final class OrderTicketSubmitCallback implements Api.Cb {
    public final DetailActivity activity;
    public final Dialog dialog;
    public final TextView submitView;

    public OrderTicketSubmitCallback(DetailActivity activity, Dialog dialog, TextView submitView) {
        this.activity = activity;
        this.dialog = dialog;
        this.submitView = submitView;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        // Dismissed only on success, so on failure the user's input stays in the dialog.
        dialog.dismiss();
        activity.showToast("工单已提交，客服会尽快处理");
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        submitView.setEnabled(true);
        // Restores the label and re-enables the button so the ticket can be sent again.
        submitView.setText("提交");
        activity.showToast(msg);
    }
}
