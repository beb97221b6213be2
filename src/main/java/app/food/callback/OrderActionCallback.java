package app.food.callback;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.OrderListActivity;

import app.ui.util.UiHelper;

/**
 * Result of an action sent on a food or group-buy order (refund, cancel, ...); on success the list
 * is reloaded to show the new state.
 */
public final class OrderActionCallback implements Api.Cb {
    public final OrderListActivity activity;

    public OrderActionCallback(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) {
            return;
        }
        UiHelper.showErrorTip(activity, "已提交");
        activity.loadOrders();
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) {
            UiHelper.showErrorTip(activity, message);
        }
    }
}
