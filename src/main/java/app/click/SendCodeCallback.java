/*
 * Answers the send-code request: success shows a tip and posts the countdown task, while failure
 * re-enables the send button at full alpha and shows the reason or a generic message.
 */
package app.click;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.zennerix.app.data.Api;

import app.ui.login.CountdownTask;
import app.ui.util.UiHelper;

/** 验证码发送结果：成功后开始 60 秒倒计时，失败时恢复按钮并提示。 */
public final class SendCodeCallback implements Api.Cb {
    public final Activity activity;
    public final Handler handler;
    public final CountdownTask countdown;
    public final TextView sendButton;

    public SendCodeCallback(Activity activity, Handler handler, CountdownTask countdown, TextView sendButton) {
        this.activity = activity;
        this.handler = handler;
        this.countdown = countdown;
        this.sendButton = sendButton;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, "验证码已发送");
        // Only success starts the countdown, and posting through the handler runs the task on that
        // handler's thread.
        handler.post(countdown);
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        sendButton.setEnabled(true);
        sendButton.setAlpha(1.0F);
        UiHelper.showErrorTip(activity, msg == null || msg.isEmpty() ? "验证码发送失败，请稍后重试" : msg);
    }
}
