package app.order;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;

/**
 * The completion code typed in the order list's finish dialog was checked: a right code locks the
 * boxes and turns submit into the final confirm; a wrong one shows why and lets the worker retry.
 */
public final class PinSubmitCallback implements Api.Cb {
    public final boolean[] verified;
    public final EditText[] codeInputs;
    public final TextView submitButton;
    public final TextView errorView;

    public PinSubmitCallback(boolean[] verified, EditText[] codeInputs, TextView submitButton, TextView errorView) {
        this.verified = verified;
        this.codeInputs = codeInputs;
        this.submitButton = submitButton;
        this.errorView = errorView;
    }

    @Override
    public void ok(Object data) {
        errorView.setVisibility(View.GONE);
        verified[0] = true;
        for (EditText input : codeInputs) {
            input.setEnabled(false);
        }
        submitButton.setEnabled(true);
        submitButton.setText("验证通过，确认提交");
    }

    @Override
    public void fail(String message) {
        submitButton.setEnabled(true);
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }
}
