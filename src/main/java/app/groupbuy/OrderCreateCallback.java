/*
 * Handles the result of creating a group-buy order from GroupBuyDetailActivity. Both paths restore
 * the buy button that DetailClickListener disabled. A success whose "order" object maps to an
 * Order with an id opens the payment sheet; any other success, and every failure, shows an error
 * tip instead.
 */
package app.groupbuy;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.groupbuy.GroupBuyDetailActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.callback.CallbackRouter;
import app.support.PaymentSheet;
import app.ui.util.UiHelper;

public final class OrderCreateCallback implements Api.Cb {
public final GroupBuyDetailActivity activity;
 public OrderCreateCallback(GroupBuyDetailActivity activity) {
        this.activity = activity;
    }
@Override public void ok(Object body) {GroupBuyDetailActivity activity=this.activity;
        JsonObject object = (JsonObject) body;
        if (activity.isFinishing()) {
            return;
        }
        activity.buyButton.setEnabled(true);
        activity.buyButton.setText("立即购买");
        // A missing or non-object "order" leads to the generic failure tip below rather than an
        // exception.
        JsonObject orderJson = object.has("order") && object.get("order").isJsonObject() ? object.getAsJsonObject("order") : null;
        Order order = orderJson == null ? null : new Gson().fromJson(orderJson, Order.class);
        if (order != null && order.id != null) {
            // The payable amount is read from the raw order JSON, not the Gson-mapped Order, and
            // attached as a new PaymentQuote before the sheet opens.
            order.paymentQuote = new Order.PaymentQuote();
            order.paymentQuote.amount = GroupBuyHomeActivity.optDouble("payable", orderJson);
            // The CallbackRouter wraps this callback and receives the sheet's outcome.
            PaymentSheet.showPaySheet(activity, order, new CallbackRouter(10, this));
            return;
        }
        UiHelper.showErrorTip(activity, "下单失败，请稍后重试");
    }

    @Override public void fail(String message) {GroupBuyDetailActivity activity=this.activity;
        if (activity.isFinishing()) {
            return;
        }
        activity.buyButton.setEnabled(true);
        activity.buyButton.setText("立即购买");
		UiHelper.showErrorTip(activity, message);
	;}
}
