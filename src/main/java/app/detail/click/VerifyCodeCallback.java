/*
 * Handles the server reply after a completion code is submitted from a code dialog. Success closes
 * the dialog and renders the returned order. A failure with only a message keeps the dialog open,
 * re-enables the confirm button and shows the message in the error view. A failure coded NEED_CODE
 * resets the shared verified flag and clears and re-enables every code input for a new try. Any
 * other coded failure closes the dialog and shows an info dialog.
 */
package app.detail.click;

import android.view.View;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import app.support.DialogUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

public final class VerifyCodeCallback implements Api.Cb {
    public final DetailActivity activity;
    public final Dialog codeDialog;
    public final TextView confirmBtn;
    /**
     * One-element array shared with the dialog's code; index 0 is set back to false on NEED_CODE.
     */
    public final boolean[] codeVerified;
    public final EditText[] codeViews;
    public final TextView codeError;

    public VerifyCodeCallback(Dialog dialog, TextView textView, TextView textView2, DetailActivity detailActivity, EditText[] editTextArr, boolean[] zArr) {
        this.activity = detailActivity;
        this.codeDialog = dialog;
        this.confirmBtn = textView;
        this.codeVerified = zArr;
        this.codeViews = editTextArr;
        this.codeError = textView2;
    }

    @Override
    public void ok(Object o) {
        Order order = (Order) o;
        this.codeDialog.dismiss();
        DetailActivity detailActivity = this.activity;
        detailActivity.order = order;
        detailActivity.renderOrder();
        detailActivity.showToast("已提交，等待对方确认");
    }

    @Override
    public void fail(String str) {
        TextView textView = this.confirmBtn;
        textView.setEnabled(true);
        textView.setText("验证通过，确认提交");
        TextView errorView = this.codeError;
        errorView.setText(str);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void fail(String str, String str2) {
        TextView textView = this.confirmBtn;
        // The button is re-enabled on every coded failure, including the one that then closes the
        // dialog.
        textView.setEnabled(true);
        if ("NEED_CODE".equals(str2)) {
            // Server asks for the completion code again: reset the inputs
            this.codeVerified[0] = false;
            for (EditText editText : this.codeViews) {
                editText.setEnabled(true);
                editText.setText("");
            }
            textView.setText("验证完成码");
            TextView errorView = this.codeError;
            errorView.setText(str);
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        this.codeDialog.dismiss();
        DialogUtils.showInfoDialog(this.activity, "⚠️", "操作失败", str);
    }
}
