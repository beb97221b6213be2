/*
 * An Api callback for an urge request. In both outcomes the button is enabled again and given back
 * the label saved at construction, and then the tip is shown. Nothing is touched once the activity
 * is finishing.
 */
package app.shop.callbacks;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

import app.ui.util.UiHelper;

/** 催单结果：恢复按钮原文字，成功时提示并刷新订单列表，失败时提示原因。 */
public final class UrgeOrderCallback implements Api.Cb {
    public final ShopOrdersActivity activity;
    public final TextView button;
    public final String buttonText;

    public UrgeOrderCallback(ShopOrdersActivity activity, TextView button, String buttonText) {
        this.activity = activity;
        this.button = button;
        this.buttonText = buttonText;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        // Re-enabled before the tip and the reload, so the button works again before the next list
        // load.
        button.setEnabled(true);
        button.setText(buttonText);
        UiHelper.showErrorTip(activity, "已提醒师傅");
        activity.loadOrders();
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        button.setEnabled(true);
        button.setText(buttonText);
        UiHelper.showErrorTip(activity, msg);
    }
}
