/*
 * Handles the result of a verification-code check. Success closes the dialog and resumes the held
 * action. Failure re-enables the confirm button and shows the reason in the error view.
 */
package app.support;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.data.Api;

/** 验证码校验结果：通过时关闭弹窗并继续原操作，不通过时恢复确认按钮并显示原因。 */
public final class CodeVerifyCallback implements Api.Cb {
    public final Dialog dialog;
    public final Runnable resume;
    public final TextView confirmButton;
    public final TextView errorView;

    public CodeVerifyCallback(Dialog dialog, Runnable resume, TextView confirmButton, TextView errorView) {
        this.dialog = dialog;
        this.resume = resume;
        this.confirmButton = confirmButton;
        this.errorView = errorView;
    }

    @Override
    public void ok(Object data) {
        dialog.dismiss();
        // resume may be null; then only the dialog closes.
        if (resume != null) resume.run();
    }

    @Override
    public void fail(String msg) {
        confirmButton.setEnabled(true);
        // A null or empty failure message falls back to the fixed retry prompt, so the error view
        // is not left blank.
        errorView.setText(msg == null || msg.isEmpty() ? "验证码错误，请重试" : msg);
        errorView.setVisibility(View.VISIBLE);
    }
}
