package app.shop.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

import app.callback.CallbackRouter;
import app.support.PaymentSheet;
import app.ui.util.UiHelper;

/**
 * Result of creating a shop delivery order: the pay sheet opens for it; once paid the orders
 * reload (CallbackRouter's default for this callback).
 */
public final class ProcessCallback implements Api.Cb<Object> {
    public final ShopOrdersActivity activity;

    public ProcessCallback(ShopOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        PaymentSheet.showPaySheet(activity, (Order) result, new CallbackRouter(0, this));
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}
