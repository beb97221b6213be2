/*
 * Handles the server's reply to a completion submission made from the code dialog. Success closes
 * the dialog, shows a "submitted, waiting for confirmation" tip and reloads the host list. A plain
 * failure re-enables the button and shows the message in the still-open dialog. A NEED_CODE
 * failure resets the shared codeComplete flag and clears and re-enables every code field so the
 * code can be entered again. Any other coded failure closes the dialog and shows an error dialog.
 */
package app.order;

import android.view.View;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import app.support.DialogUtils;
import app.ui.util.UiHelper;
import com.zennerix.app.data.Api;

public final class CodeSubmitCallback implements Api.Cb {
    public final OrderListFragment host;
    public final Dialog dialog;
    public final TextView submitButton;
    /**
     * A one-element flag shared with the dialog's click listener. It is cleared on NEED_CODE so
     * the next click checks the code again.
     */
    public final boolean[] codeComplete;
    public final EditText[] codeFields;
    public final TextView messageView;

    public CodeSubmitCallback(OrderListFragment host, Dialog dialog, TextView submitButton, boolean[] codeComplete, EditText[] codeFields, TextView messageView) {
        this.host = host;
        this.dialog = dialog;
        this.submitButton = submitButton;
        this.codeComplete = codeComplete;
        this.codeFields = codeFields;
        this.messageView = messageView;
    }

    @Override
    public final void ok(Object obj) {
        dialog.dismiss();
        OrderListFragment host = this.host;
        UiHelper.showErrorTip(host.requireContext(), "已提交，等待对方确认");
        host.reload();
    }

    @Override
    public final void fail(String str) {
        submitButton.setEnabled(true);
        submitButton.setText("验证通过，确认提交");
        messageView.setText(str);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void fail(String str, String str2) {
        submitButton.setEnabled(true);
        // NEED_CODE keeps the dialog open and relabels the button "verify completion code". Other
        // codes fall through to closing the dialog.
        if ("NEED_CODE".equals(str2)) {
            codeComplete[0] = false;
            for (EditText editText : codeFields) {
                editText.setEnabled(true);
                editText.setText("");
            }
            submitButton.setText("验证完成码");
            messageView.setText(str);
            messageView.setVisibility(View.VISIBLE);
            return;
        }
        dialog.dismiss();
        DialogUtils.showInfoDialog(host.requireContext(), "⚠️", "操作失败", str);
    }
}
