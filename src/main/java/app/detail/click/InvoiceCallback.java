/*
 * Handles the answer to an invoice request made from a bottom sheet. A success always shows a
 * toast, and it fills holder only if the sheet is still open. A failure re-enables the submit
 * button and restores its label.
 */
package app.detail.click;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Invoice;
import com.zennerix.app.ui.detail.DetailActivity;

/** The invoice request was sent: the open sheet shows the invoice; a failure gives the submit button back. */
public final class InvoiceCallback implements Api.Cb {
    public final DetailActivity activity;
    public final BottomSheetDialog dialog;
    public final LinearLayout holder;
    public final TextView button;

    public InvoiceCallback(DetailActivity activity, BottomSheetDialog dialog, LinearLayout holder, TextView button) {
        this.activity = activity;
        this.dialog = dialog;
        this.holder = holder;
        this.button = button;
    }

    @Override
    public void ok(Object o) {
        activity.showToast("开票申请已提交");
        // The answer must be an Invoice for this cast. If the user has closed the sheet, nothing
        // is drawn into it.
        if (dialog.isShowing()) DetailActivity.fillInvoice(activity, holder, (Invoice) o);
    }

    @Override
    public void fail(String message) {
        // Lets the user send the request again.
        button.setEnabled(true);
        button.setText("提交开票申请");
        activity.showToast(message);
    }
}
