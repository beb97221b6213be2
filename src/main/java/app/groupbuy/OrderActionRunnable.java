/*
 * Holds everything a deferred action needs in final fields so it can be run later. In mode 0 it
 * reads the JSON item's id and passes it with flag into the cancel request, and
 * OrderActionCallback reports back to the orders activity. In mode 1 it treats target as an
 * OrderListAdapter and payload as an Order. There, flag chooses between opening a price dialog on
 * the hosting fragment and grabbing the order directly, with a shared 300 ms guard against
 * repeated grabs.
 */
package app.groupbuy;

import app.grab.OrderActionHandler;
import app.grab.OrderListAdapter;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;
import com.google.gson.JsonObject;

import app.click.ApiRequest;
import app.food.callback.OrderActionCallback;
import app.support.DialogUtils;
import app.ui.util.UiHelper;
import app.leaderboard.OrderGrabCallback;
import app.leaderboard.OrderHelper;

import androidx.fragment.app.FragmentActivity;

/**
 * The constructor picks the job. Mode 0 sends a GroupBuyCancelRequest for a group-buy order item, and
 * mode 1 acts on an order from the grab list.
 */
public final class OrderActionRunnable implements Runnable {

    /**
     * Set only by the constructor; the casts in run() are valid only for the types that
     * constructor took.
     */
    public final int mode;
    /**
     * Typed as Object so both modes share the fields; mode decides their concrete types.
     */
    public final Object target;
    public final boolean flag;
    public final Object payload;

    public OrderActionRunnable(GroupBuyOrdersActivity target, JsonObject payload, boolean flag) {
        mode = 0;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    public OrderActionRunnable(OrderListAdapter target, boolean flag, Order payload) {
        mode = 1;
        this.target = target;
        this.flag = flag;
        this.payload = payload;
    }
@Override public void run() {
        switch (mode) {
            case 0:
                GroupBuyOrdersActivity ordersActivity = (GroupBuyOrdersActivity) this.target;JsonObject item = (JsonObject) this.payload;
                ordersActivity.getClass();final String id = GroupBuyHomeActivity.optString("id", item);
                // flag is passed through unchanged to GroupBuyCancelRequest, which defines its
                // meaning.
                Api.run(new GroupBuyCancelRequest(id, 0, this.flag), new OrderActionCallback(ordersActivity));
                break;default:
                final OrderListAdapter adapter = (OrderListAdapter) this.target;final boolean positive = this.flag;
                final Order order = (Order) this.payload;
                if (positive) {
                    final OrderActionHandler handler = adapter.host;handler.getClass();
                    androidx.fragment.app.Fragment fragment = handler.host;
                    // With flag true the order goes to a price dialog through a DialogAction on
                    // the host fragment instead of being grabbed immediately.
                    DialogUtils.showPriceDialog(fragment.requireContext(), new androidx.fragment.app.DialogAction(3, fragment, order), null, null, null);
                } else {final FragmentActivity hostActivity = adapter.host.host.requireActivity();if (order.isBidding()) {
            // Bidding orders are never grabbed from here; the user is pointed to the quote button
            // on the card.
            UiHelper.showErrorTip(hostActivity, "请在卡片上点「去报价」");
            return;
        }
        // Ignore repeated taps within 300 ms
        final long now = System.currentTimeMillis();
        // lastGrabTime is static and shared by all orders. A tap on a different order within 300
        // ms is also dropped.
        if (now - OrderHelper.lastGrabTime < 300L) {
            return;
        }
        // The time is recorded before the request, so a second tap is blocked even while the first
        // is in flight. Example: taps at 1000 and 1250 ms send one request, and a tap at 1300 ms
        // is allowed because 300 is not below 300.
        OrderHelper.lastGrabTime = now;
        final String orderId = order.id;
        Api.run(new ApiRequest(orderId, 5), new OrderGrabCallback(hostActivity, orderId));}
                break;}
    }
}
