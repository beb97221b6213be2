/*
 * Builds and shows the bottom-sheet login dialog and starts login requests. showLoginDialog
 * inflates the layout and wires a mode switch, a code button, a close button and a login button
 * whose listeners share the dialog's views and one mode flag. A static flag blocks a second dialog
 * while one is marked as shown. startLogin locks the buttons and hands a login call and a result
 * callback to Api.run.
 */
package app.click;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.sheet.SheetDialog;
import app.shop.callbacks.SummaryCallback;
import app.ui.util.UiHelper;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 统一拉起登录底部弹窗
 */
public abstract class LoginDialogs {

    /** 防重复弹窗 */
    public static boolean dialogShowing = false;

    /**
     * 拉起登录弹窗
     */
    public static void showLoginDialog(Activity activity, String expectedRole, Runnable onLoginSuccess, SummaryCallback onDismiss) {
        // Returns at once while a dialog is marked as shown; the flag is set only after a
        // successful show below.
        if (dialogShowing) return;

        // Only the role "user" continues. Any other role gets an error tip naming the worker, shop
        // or user edition, and no dialog is shown. A null role throws here.
        if (!expectedRole.equals("user")) {
            String apk;
            if ("worker".equals(expectedRole)) {
                apk = "师傅";
            } else if ("shop".equals(expectedRole)) {
                apk = "商家";
            } else {
                apk = "用户";
            }
            UiHelper.showErrorTip(activity, "请使用" + (apk + "版") + " App 登录");
            return;
        }

        boolean showQr = "worker".equals(expectedRole) || "shop".equals(expectedRole);
        boolean isWorker = "worker".equals(expectedRole);
        boolean isShop = "shop".equals(expectedRole);
        String roleLabel = isWorker ? "师傅" : isShop ? "商家" : "用户";

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_login_bottom_sheet, null);
        dialogView.findViewById(R.id.bottomSheetRoot).setVisibility(showQr ? View.VISIBLE : View.GONE);

        TextView tvHeader = dialogView.findViewById(R.id.tvDialogTitle);
        TextView tvRedirect = dialogView.findViewById(R.id.tvRedirectHint);
        TextView btnLogin = dialogView.findViewById(R.id.btnDialogConfirm);
        EditText phoneEdit = dialogView.findViewById(R.id.dialogPhoneEdit);
        EditText passwordEdit = dialogView.findViewById(R.id.dialogPasswordEdit);
        TextView btnCode = dialogView.findViewById(R.id.dialogGetCodeBtn);
        CheckBox agreeCheckbox = dialogView.findViewById(R.id.agreeCheckbox);
        TextView agreeLinks = dialogView.findViewById(R.id.agreeLinks);
        View passwordSection = dialogView.findViewById(R.id.passwordSection);
        EditText verificationEdit = dialogView.findViewById(R.id.dialogVerificationCodeEdit);
        TextView switchType = dialogView.findViewById(R.id.dialogSwitchTypeText);

        // A one-element array gives the switch listener and the login listener one shared, mutable
        // mode flag, which starts false.
        boolean[] quickLoginMode = {false};
        switchType.setOnClickListener(new ActionClickListener(quickLoginMode, passwordSection, verificationEdit, switchType, tvRedirect, roleLabel));

        ImageView roleIcon = dialogView.findViewById(2131231335);
        roleIcon.setImageResource(isWorker ? 2131165753 : (isShop ? 2131165710 : 2131165736));

        // 协议链接
        SpannableStringBuilder agreementText = new SpannableStringBuilder("我已阅读并同意《用户协议》《隐私政策》");
        // Offsets index into the fixed sentence. 7 to 12 runs from the first title's opening
        // bracket up to, but not including, its closing bracket, and 13 to 18 does the same for
        // the second title. A link span and a colour span cover each range, so changing the text
        // means updating all four offsets.
        agreementText.setSpan(new LinkSpan(activity, 0), 7, 12, 33);
        agreementText.setSpan(new LinkSpan(activity, 1), 13, 18, 33);
        agreementText.setSpan(new ForegroundColorSpan(Color.parseColor("#00C49A")), 7, 12, 33);
        agreementText.setSpan(new ForegroundColorSpan(Color.parseColor("#00C49A")), 13, 18, 33);
        agreeLinks.setText(agreementText);
        // LinkMovementMethod lets taps inside the text reach clickable spans, and a transparent
        // highlight avoids a coloured block on press.
        agreeLinks.setMovementMethod(LinkMovementMethod.getInstance());
        agreeLinks.setHighlightColor(Color.TRANSPARENT);

        SheetDialog dialog = new SheetDialog(activity);
        dialog.setContentView(dialogView);

        /* 设置 BottomSheet 行为 */
        if (dialog.behavior == null) {
            // The sheet behavior is created on demand before it is read.
            dialog.ensureBehavior();
        }
        BottomSheetBehavior behavior = dialog.behavior;
        behavior.setSkipCollapsed(true);
        if (behavior == null) {
            dialog.ensureBehavior();
        }
        // With collapsing skipped, the sheet opens fully expanded and a hide skips the collapsed
        // stop.
        dialog.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        tvHeader.setText(isShop ? "登录商家端" : isWorker ? "登录师傅端" : "登录用户端");
        tvRedirect.setText("未注册手机号将自动创建" + roleLabel + "端账号");

        // 关闭按钮
        dialogView.findViewById(R.id.dialogCloseBtn).setOnClickListener(v2 -> dialog.dismiss());

        // 获取验证码按钮
        btnCode.setOnClickListener(new ClickDispatcher(phoneEdit, activity, btnCode, expectedRole, 1));

        /* 登录按钮 */
        btnLogin.setOnClickListener(new LoginClickListener(phoneEdit, activity, agreeCheckbox, quickLoginMode, verificationEdit,
                dialog, btnLogin, btnCode, expectedRole, onLoginSuccess, passwordEdit));

        // Dismiss handling goes to LoginDismissListener with the caller's callback and the role.
        dialog.setOnDismissListener(new LoginDismissListener(0, onDismiss, expectedRole));

        /* 显示失败时保持未弹出状态 */
        try {
            // dialogShowing becomes true only after show returns. If show throws, the flag stays
            // false so a later call can try again.
            dialog.show();
            dialogShowing = true;
        } catch (Exception e) {
            dialogShowing = false;
        }
    }

    // ======================== 内部工具 ========================

    public static void startLogin(Activity activity, SheetDialog dialog,
                                  TextView loginBtn, TextView getCodeBtn, LoginRequest request, Runnable onSuccess) {
        // Disables the login and code buttons and marks the login button busy before the request
        // starts, so further taps on them do nothing while the request is pending.
        loginBtn.setEnabled(false);
        loginBtn.setAlpha(0.7f);
        loginBtn.setText("登录中…");
        getCodeBtn.setEnabled(false);

        // The request is wrapped in a LoginCall and run by Api. The dialog, activity, success
        // runnable and both buttons go to the result callback.
        LoginCall loginCall = new LoginCall(0, request);
        LoginResultCallback resultCb = new LoginResultCallback(dialog, activity, onSuccess, loginBtn, getCodeBtn);
        Api.run(loginCall, resultCb);
    }
}
