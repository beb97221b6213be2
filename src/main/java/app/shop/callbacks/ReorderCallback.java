/*
 * Receives the result of a reorder request. Once the activity is finishing, both outcomes skip all
 * UI work. Otherwise both re-enable the button and restore its label. Success then casts the
 * result to Order, shows a tip and opens the payment sheet with a code-17 router, while failure
 * shows the returned message.
 */
package app.shop.callbacks;

import android.app.Activity;
import android.widget.TextView;

import app.callback.CallbackRouter;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import app.support.PaymentSheet;
import com.zennerix.app.ui.shop.ShopOrdersActivity;
import app.ui.util.UiHelper;

public final class ReorderCallback implements Api.Cb {

    public final ShopOrdersActivity activity;
    public final TextView button;

    public ReorderCallback(ShopOrdersActivity activity, TextView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override public void ok(Object data) {
        Activity a = activity;
        Order newOrder = (Order) data;
        // The check comes after the cast, so the result is cast even when the activity is closing.
        if (a.isFinishing()) return;
        int mode = ShopOrdersActivity.DEFAULT_MODE;
        button.setEnabled(true);
        button.setText("再来一单");
        UiHelper.showErrorTip(a, "已生成新配送单，请支付配送费");
        // 直接弹出支付
        PaymentSheet.showPaySheet(a, newOrder, new CallbackRouter(17, this));
    }

    @Override public void fail(String msg) {
        Activity a = activity;
        if (a.isFinishing()) return;
        int mode = ShopOrdersActivity.DEFAULT_MODE;
        button.setEnabled(true);
        button.setText("再来一单");
        // The failure message is shown exactly as received.
        UiHelper.showErrorTip(a, msg);
    }
}
