/*
 * On every dismissal clears LoginDialogs.dialogShowing so another sheet can open, and runs the
 * caller's callback only if no session exists for the role.
 */
package app.click;

import android.content.DialogInterface;

import com.zennerix.app.data.Api;

import app.shop.callbacks.SummaryCallback;

/** 登录弹窗关闭：放开防重复标记；未登录就关掉时执行调用方的 onDismiss。 */
public final class LoginDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final SummaryCallback onDismiss;
    public final String role;

    public LoginDismissListener(int kind, SummaryCallback onDismiss, String role) {
        this.kind = kind;
        this.onDismiss = onDismiss;
        this.role = role;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LoginDialogs.dialogShowing = false;
        // A dismissal that follows a successful login skips the callback because the session now
        // exists.
        if (onDismiss != null && !Api.hasSession(role)) onDismiss.run();
    }
}
