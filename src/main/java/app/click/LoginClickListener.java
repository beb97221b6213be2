/*
 * Checks the login sheet's input in a fixed order: phone, then agreement checkbox, then code or
 * password. It stops at the first failure with an error tip. Only when every check passes does it
 * build a LoginRequest carrying either a code or a password, never both. It then hands that
 * request, the sheet and both buttons to LoginDialogs.startLogin.
 */
package app.click;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.sheet.SheetDialog;
import app.ui.util.UiHelper;

/**
 * 登录弹窗的登录按钮：校验手机号、协议勾选和密码或验证码，通过后交给 LoginDialogs.startLogin。
 * quickLoginMode[0] 为 true 时（验证码输入框显示、密码区隐藏）用短信验证码登录，否则用密码登录。
 */
public final class LoginClickListener implements View.OnClickListener {
    public final EditText phoneEdit;
    public final Activity activity;
    public final CheckBox agreeCheckbox;
    /**
     * The one-element array is read at each click, so a mode change written into it elsewhere
     * takes effect without rebuilding the listener.
     */
    public final boolean[] quickLoginMode;
    public final EditText codeEdit;
    public final SheetDialog dialog;
    public final TextView loginButton;
    public final TextView codeButton;
    public final String role;
    public final Runnable onSuccess;
    public final EditText passwordEdit;

    public LoginClickListener(EditText phoneEdit, Activity activity, CheckBox agreeCheckbox, boolean[] quickLoginMode,
                              EditText codeEdit, SheetDialog dialog, TextView loginButton, TextView codeButton,
                              String role, Runnable onSuccess, EditText passwordEdit) {
        this.phoneEdit = phoneEdit;
        this.activity = activity;
        this.agreeCheckbox = agreeCheckbox;
        this.quickLoginMode = quickLoginMode;
        this.codeEdit = codeEdit;
        this.dialog = dialog;
        this.loginButton = loginButton;
        this.codeButton = codeButton;
        this.role = role;
        this.onSuccess = onSuccess;
        this.passwordEdit = passwordEdit;
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        // After trimming, only a 1 followed by exactly ten more digits passes; a 10-digit input or
        // one with a +86 prefix fails.
        if (!phone.matches("^1\\d{10}$")) {
            UiHelper.showErrorTip(activity, "请输入 11 位手机号");
            return;
        }
        if (!agreeCheckbox.isChecked()) {
            UiHelper.showErrorTip(activity, "请先阅读并同意《用户协议》《隐私政策》");
            return;
        }
        LoginRequest request;
        if (quickLoginMode[0]) {
            String code = codeEdit.getText().toString().trim();
            // Exactly six digits after trimming; five digits or any letter fails.
            if (!code.matches("\\d{6}")) {
                UiHelper.showErrorTip(activity, "请输入 6 位验证码");
                return;
            }
            request = new LoginRequest(role, phone, null, code);
        } else {
            // The password is not trimmed, so spaces are sent as typed; only a completely empty
            // field is refused.
            String password = passwordEdit.getText().toString();
            if (password.isEmpty()) {
                UiHelper.showErrorTip(activity, "请输入密码");
                return;
            }
            request = new LoginRequest(role, phone, password, null);
        }
        LoginDialogs.startLogin(activity, dialog, loginButton, codeButton, request, onSuccess);
    }
}
