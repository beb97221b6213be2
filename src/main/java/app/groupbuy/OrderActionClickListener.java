/*
 * Handles a tap on an order by kind: kind 0 asks the user to confirm a refund or a cancellation,
 * and any other kind opens the payment sheet. Both branches cast the adapter's host to
 * GroupBuyOrdersActivity, so the listener only works inside that screen. The order JSON is read
 * directly for paidAt and payable, and the payment branch also turns it into an Order model.
 */
package app.groupbuy;

import android.view.View;

import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.scroll.TypedAdapter;
import app.support.CallbackRegistry;
import app.support.DialogUtils;
import app.support.PaymentSheet;
import app.ui.util.UiHelper;

/** 订单动作：0 退款/取消二次确认 · 其他 支付（需 order_pay） */
public final class OrderActionClickListener implements View.OnClickListener {
    public final int kind;
    public final TypedAdapter host;
    public final JsonObject orderJson;

    public OrderActionClickListener(TypedAdapter host, JsonObject orderJson, int kind) {
        this.kind = kind; this.host = host; this.orderJson = orderJson;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0: {
                GroupBuyOrdersActivity a = (GroupBuyOrdersActivity) host.host;
                JsonObject order = orderJson;
                // An order counts as paid when paidAt is above zero. The paid flag picks the
                // refund texts over the cancel texts and is also handed to the dialog and to
                // OrderActionRunnable.
                boolean paid = GroupBuyHomeActivity.optDouble("paidAt", order) > 0;
                DialogUtils.showConfirmDialog(a, paid ? "🎟️" : "🧾", paid ? "申请退款" : "取消订单",
                        paid ? "未使用的券将进入退款处理中并被锁定，退款结果以支付机构处理为准，不会退回平台余额。确定申请？"
                                : "取消后释放预占库存，不会产生任何扣款。确定取消？",
                        paid ? "申请退款" : "取消订单", "再想想", paid, new OrderActionRunnable(a, order, paid));
                break;
            }
            default: {
                GroupBuyOrdersActivity a = (GroupBuyOrdersActivity) host.host;
                com.zennerix.app.model.Order o = new Gson().fromJson(orderJson, com.zennerix.app.model.Order.class);
                // If the JSON does not parse or has no id, there is nothing to pay, so the tap is
                // ignored.
                if (o == null || o.id == null) return;
                // Payment is offered only when an order_pay callback is registered. Otherwise an
                // error tip is shown and no sheet opens.
                if (!CallbackRegistry.isRegistered("order_pay")) { UiHelper.showErrorTip(a, "官方在线支付尚未接入，团购订单暂无法支付"); return; }
                com.zennerix.app.model.Order.PaymentQuote q = new com.zennerix.app.model.Order.PaymentQuote();
                // The quote amount comes from the payable field and is attached to the order
                // before the sheet receives it.
                q.amount = GroupBuyHomeActivity.optDouble("payable", orderJson); o.paymentQuote = q;
                PaymentSheet.showPaySheet(a, o, new OrdersPaymentListener(a));
                break;
            }
        }
    }
}
