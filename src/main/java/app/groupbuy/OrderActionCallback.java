package app.groupbuy;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;

import app.ui.util.UiHelper;

/**
 * Result of a refund or cancel request on a group-buy order; on success the list is reloaded to show
 * the new state.
 */
public final class OrderActionCallback implements Api.Cb {
    public final GroupBuyOrdersActivity activity;

    public OrderActionCallback(GroupBuyOrdersActivity activity) {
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
