/*
 * Handles the server reply to a completion-code submission made from the code-entry dialog. On
 * success it closes the dialog and refreshes the host's summary and order list. On failure it
 * re-enables the submit button and either shows the error inline, resets the code inputs for
 * another try, or closes the dialog in favour of an info dialog.
 */
package app.grab;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

public final class CodeSubmitCallback implements Api.Cb {
    public final HallFragment host;
    public final Dialog dialog;
    public final TextView submitButton;
    /**
     * A one-element array, so clearing lockFlag[0] here is seen by whoever else holds the same
     * array.
     */
    public final boolean[] lockFlag;
    public final EditText[] codeInputs;
    public final TextView errorView;

    public CodeSubmitCallback(HallFragment host, Dialog dialog, TextView submitButton,
                       boolean[] lockFlag, EditText[] codeInputs, TextView errorView) {
        this.host = host;
        this.dialog = dialog;
        this.submitButton = submitButton;
        this.lockFlag = lockFlag;
        this.codeInputs = codeInputs;
        this.errorView = errorView;
    }

    @Override
    public final void fail(String message) {
        // A failure without a code keeps the typed digits and dialog open, restoring only the
        // button label and showing the message inline.
        submitButton.setEnabled(true);
        submitButton.setText("验证通过，确认提交");
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void ok(Object data) {

        dialog.dismiss();
        UiHelper.showErrorTip(host.requireContext(), "已提交，等待对方确认");
        // The summary and order list are reloaded after a successful submit so the submitted
        // order's new state appears.
        host.fetchSummary();
        host.loadOrders(false);

    }

    @Override
    public final void fail(String message, String code) {
        submitButton.setEnabled(true);
        // "NEED_CODE" reopens entry: the lock is released and every input is enabled and emptied,
        // so the user retypes the whole code.
        if ("NEED_CODE".equals(code)) {
            lockFlag[0] = false;
            for (EditText codeInput : codeInputs) {
                codeInput.setEnabled(true);
                codeInput.setText("");
            }
            submitButton.setText("验证完成码");
            errorView.setText(message);
            errorView.setVisibility(View.VISIBLE);
        } else {
            // Any other coded failure ends the flow: the code dialog closes and the message moves
            // to a separate info dialog.
            dialog.dismiss();
            DialogUtils.showInfoDialog(host.requireContext(), "⚠️", "操作失败", message);
        }
    }
}
