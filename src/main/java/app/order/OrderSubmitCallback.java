/*
 * Handles the result of an order submission for OrderListFragment. On success it shows a
 * waiting-for-confirmation tip and calls reload on the fragment. A failure with code
 * NEED_DELIVER_CODE opens the delivery-code input for the same order, and other failures show msg
 * in an info dialog.
 */
package app.order;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import app.support.PickerUtils;
import app.ui.util.UiHelper;

public final class OrderSubmitCallback implements Api.Cb {
    public final OrderListFragment owner;
    public final Order order;

    public OrderSubmitCallback(OrderListFragment owner, Order order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public final void fail(String msg) {
        PickerUtils.showInfoDialog(owner.getContext(), "\u26a0\ufe0f", "\u64cd\u4f5c\u5931\u8d25", msg);
    }

    @Override
    public final void ok(Object result) {
        Order updated = (Order) result;
        OrderListFragment host = owner;
        UiHelper.showErrorTip(host.getContext(), "\u5df2\u63d0\u4ea4\uff0c\u7b49\u5f85\u5bf9\u65b9\u786e\u8ba4");
        host.reload();
    }

    @Override
    public final void fail(String msg, String code) {
        // Only this code leads to the code-entry step instead of a dialog.
        if ("NEED_DELIVER_CODE".equals(code)) {
            owner.showDeliverCodeInput(order);
        } else {
            PickerUtils.showInfoDialog(owner.getContext(), "\u26a0\ufe0f", "\u64cd\u4f5c\u5931\u8d25", msg);
        }
    }
}
