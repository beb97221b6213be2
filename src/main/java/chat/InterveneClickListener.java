package chat;

import android.view.View;

import com.zennerix.app.ui.support.SupportChatActivity;

import app.support.DialogUtils;

/** The support chat's "platform intervention" link for the order it was opened with: asks, then tells support. */
public final class InterveneClickListener implements View.OnClickListener {
    public final SupportChatActivity activity;
    public final String orderId;
    public final int mode;

    public InterveneClickListener(SupportChatActivity activity, String orderId, int mode) {
        this.activity = activity;
        this.orderId = orderId;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showMessageDialog(activity, "⚖️", "申请平台介入",
                "将把订单 " + orderId + " 提交给平台客服介入处理，客服会依据订单与聊天记录核实。确认申请？",
                "确认申请", null, false,
                () -> ChatClickListener.send(activity, "text", "申请平台介入，订单号：" + orderId));
    }
}
