/*
 * Handles the server's answer to the confirm step of the code dialog, which shares fields, phase,
 * submitView and statusView with CodeCheckCallback. A success dismisses the dialog. A NEED_CODE
 * failure undoes CodeCheckCallback's success branch, so the next submit verifies the code again.
 * All three methods return early once the activity is finishing.
 */
package app.detail.click;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/**
 * Result of the completion submitted from the detail screen's code dialog (its second step): the
 * dialog closes and the returned order is shown. NEED_CODE sends the dialog back to the code step;
 * any other failure leaves it open with the reason.
 */
public final class CompletionCallback implements Api.Cb {
    public final Dialog dialog;
    public final TextView submitView;
    public final TextView statusView;
    public final DetailActivity activity;
    public final EditText[] fields;
    /**
     * Index 0 is shared with CodeCheckCallback; setting it back to false returns the dialog to the
     * code-check step.
     */
    public final boolean[] phase;

    public CompletionCallback(Dialog dialog, TextView submitView, TextView statusView, DetailActivity activity, EditText[] fields, boolean[] phase) {
        this.dialog = dialog;
        this.submitView = submitView;
        this.statusView = statusView;
        this.activity = activity;
        this.fields = fields;
        this.phase = phase;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        dialog.dismiss();
        // The order is replaced only when the answer is an Order; otherwise the current order
        // stays on screen, but the toast still shows.
        if (data instanceof Order) {
            activity.order = (Order) data;
            activity.renderOrder();
        }
        activity.showToast("已提交，等待对方确认");
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        submitView.setEnabled(true);
        submitView.setText("确认完成");
        statusView.setTextColor(0xFFF5365C);
        statusView.setText(msg);
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void fail(String msg, String code) {
        if (!"NEED_CODE".equals(code)) {
            fail(msg);
            return;
        }
        // Checked only on this branch, because fail(msg) does its own check.
        if (activity.isFinishing()) return;
        phase[0] = false;
        for (EditText field : fields) {
            field.setEnabled(true);
            // The old code is cleared so it must be typed again.
            field.setText("");
        }
        submitView.setEnabled(true);
        submitView.setText("验证完成码");
        statusView.setTextColor(0xFFF5365C);
        statusView.setText(msg);
        statusView.setVisibility(View.VISIBLE);
    }
}
