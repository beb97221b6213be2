/*
 * Handles the server's answer to the first step of the completion-code dialog. On success it sets
 * the shared phase[0] flag to true, which CompletionCallback sets back to false when the server
 * asks for the code again, and it locks the code fields. On failure it only re-enables the button
 * and shows a reason. Both paths do nothing once the activity is finishing.
 */
package app.detail.click;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

/**
 * 完成码校验结果：通过后进入第二步（phase[0] 置为 true，输入框锁定，按钮改为「确认完成」）；
 * 不通过时恢复按钮并显示原因。
 */
public final class CodeCheckCallback implements Api.Cb {
    public final DetailActivity activity;
    /**
     * A one-element array, so the same flag can be written here and by CompletionCallback.
     */
    public final boolean[] phase;
    public final EditText[] fields;
    public final TextView submitView;
    public final TextView statusView;

    public CodeCheckCallback(DetailActivity activity, boolean[] phase, EditText[] fields, TextView submitView, TextView statusView) {
        this.activity = activity;
        this.phase = phase;
        this.fields = fields;
        this.submitView = submitView;
        this.statusView = statusView;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        phase[0] = true;
        // Locks the fields so the verified code cannot be edited before completion is confirmed.
        for (EditText field : fields) field.setEnabled(false);
        submitView.setEnabled(true);
        submitView.setText("确认完成");
        statusView.setTextColor(0xFF00C49A);
        statusView.setText("完成码正确，请确认服务已完成");
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        submitView.setEnabled(true);
        statusView.setTextColor(0xFFF5365C);
        // A null or empty message falls back to a generic "check failed, please retry" text.
        statusView.setText(msg == null || msg.isEmpty() ? "完成码校验失败，请重试" : msg);
        statusView.setVisibility(View.VISIBLE);
    }
}
