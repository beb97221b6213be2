/*
 * Answers a login started from the sheet: success closes it, shows a tip and runs the follow-up
 * action; failure re-enables both buttons so the user can retry.
 */
package app.click;

import android.app.Activity;
import android.widget.TextView;

import com.zennerix.app.data.Api;

import app.sheet.SheetDialog;
import app.ui.util.UiHelper;

/** 登录结果：成功时关闭弹窗并执行登录后的动作，失败时恢复两个按钮并提示原因。 */
public final class LoginResultCallback implements Api.Cb {
    public final SheetDialog dialog;
    public final Activity activity;
    public final Runnable onSuccess;
    public final TextView loginButton;
    public final TextView codeButton;

    public LoginResultCallback(SheetDialog dialog, Activity activity, Runnable onSuccess, TextView loginButton, TextView codeButton) {
        this.dialog = dialog;
        this.activity = activity;
        this.onSuccess = onSuccess;
        this.loginButton = loginButton;
        this.codeButton = codeButton;
    }

    @Override
    public void ok(Object data) {
        // A finishing activity gets no UI changes, so a late answer cannot touch a closed screen.
        if (activity.isFinishing()) return;
        dialog.dismiss();
        UiHelper.showErrorTip(activity, "登录成功");
        if (onSuccess != null) onSuccess.run();
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        // Resets enabled, full alpha and the 登录 label so the button reads as ready again.
        loginButton.setEnabled(true);
        loginButton.setAlpha(1.0f);
        loginButton.setText("登录");
        codeButton.setEnabled(true);
        // A null or empty message falls back to the generic retry text.
        UiHelper.showErrorTip(activity, msg == null || msg.isEmpty() ? "登录失败，请稍后重试" : msg);
    }
}
