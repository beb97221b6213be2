/*
 * Listens to the payment sheet opened from the orders screen and reloads the order list whenever
 * the sheet ends. A completed payment also shows a tip that the coupons were issued. Closing the
 * sheet without paying reloads silently, so the list shows current order states either way.
 */
package app.groupbuy;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;

import app.support.OrderCallback;
import app.ui.util.UiHelper;

public final class OrdersPaymentListener implements f0.PaySheetClosedListener, OrderCallback {
public final GroupBuyOrdersActivity activity;
 public OrdersPaymentListener(GroupBuyOrdersActivity activity) {
        this.activity = activity;
    }
@Override public void onOrderSelected(Order order) {GroupBuyOrdersActivity activity=this.activity;
        UiHelper.showErrorTip(activity, "支付成功，团购券已发放");
        activity.loadOrders();
    }

    @Override public void onClosed() {GroupBuyOrdersActivity activity=this.activity;
        activity.loadOrders();
    }
}
