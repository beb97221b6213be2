package app.grab;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;

/**
 * The completion code typed in the hall's finish dialog was checked: a right code locks the boxes
 * and turns submit into the final confirm; a wrong one shows why and lets the worker retry.
 */
public final class PinCallback implements Api.Cb {
    public final HallFragment fragment;
    public final boolean[] verified;
    public final EditText[] codeInputs;
    public final TextView submitButton;
    public final TextView errorView;

    public PinCallback(HallFragment fragment, boolean[] verified, EditText[] codeInputs, TextView submitButton, TextView errorView) {
        this.fragment = fragment;
        this.verified = verified;
        this.codeInputs = codeInputs;
        this.submitButton = submitButton;
        this.errorView = errorView;
    }

    @Override
    public void ok(Object data) {
        errorView.setVisibility(View.GONE);
        HallFragment.markVerified(fragment, verified, codeInputs, submitButton);
    }

    @Override
    public void fail(String message) {
        submitButton.setEnabled(true);
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }
}
