/*
 * Re-posts itself on the handler every second until the shared counter reaches zero; remaining is
 * a one-element array so the caller and this task see the same count.
 */
package app.ui.login;

import android.os.Handler;
import android.widget.TextView;

/** 验证码按钮倒计时：每秒减一并显示剩余秒数，到 0 时恢复按钮。 */
public final class CountdownTask implements Runnable {
    public final int[] remaining;
    public final TextView button;
    public final Handler handler;

    public CountdownTask(int[] remaining, TextView button, Handler handler) {
        this.remaining = remaining;
        this.button = button;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Starting from 3, the button shows 3s, 2s, 1s, then re-enables on the fourth run.
        if (remaining[0] <= 0) {
            button.setEnabled(true);
            button.setAlpha(1.0F);
            button.setText("获取验证码");
            return;
        }
        button.setText(remaining[0] + "s 后重发");
        remaining[0]--;
        handler.postDelayed(this, 1000L);
    }
}
