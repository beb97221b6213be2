/*
 * Handles taps on an order card's reorder and urge buttons, choosing the confirmation dialog by
 * the action code fixed at construction. The confirmed step is handed to a separate action object
 * that carries the activity, the tapped button and the order.
 */
package app.shop.callbacks;

import android.view.View;
import android.widget.TextView;

import app.click.ActionTask;
import com.zennerix.app.model.Order;
import app.support.DialogUtils;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

public final class OrderActionClickListener implements View.OnClickListener {
    public final int action; // 0: 再来一单, 其他: 催单
    public final OrderAdapter adapter;
    public final Order order;
    public final ShopOrderViewHolder holder;

    public OrderActionClickListener(OrderAdapter adapter, Order order, ShopOrderViewHolder holder, int action) {
        this.action = action;
        this.adapter = adapter;
        this.order = order;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                TextView b = holder.reorderButton;
                ShopOrdersActivity a = adapter.activity;
                DialogUtils.showMessageDialog(a, "", "再来一单？",
                        "将按原单的收货地址、收件人和物品说明生成新配送单，支付配送费后师傅即可接单",
                        "生成并支付", null, false, new androidx.emoji2.text.ConfirmedAction(a, b, order, 11));
                break;
            default:
                TextView urgeBtn = holder.urgeButton;
                ShopOrdersActivity a1 = adapter.activity;
                // The button's current text is captured before the dialog opens and passed to the
                // task together with code 5.
                String urgeBtnText = urgeBtn.getText().toString();
                // Only status "doing" asks for faster delivery; every other status, including
                // null, asks for faster acceptance.
                String urgeText = "doing".equals(order.status) ? "提醒师傅尽快送达？" : "提醒师傅尽快接单？";
                DialogUtils.showMessageDialog(a1, "", "催单",
                        urgeText + "\n每单最多催 3 次，两次间隔 10 分钟。",
                        "确认催单", null, false,
                        new ActionTask(a1, urgeBtn, order, urgeBtnText, 5));
                break;
        }
    }
}
