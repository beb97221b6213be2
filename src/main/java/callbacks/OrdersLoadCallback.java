/*
 * Api callback for the delivery order load. Both paths first stop the loading animation and hide
 * its container through stopLoading, then either replace the shown orders or react to the failure.
 */
package callbacks;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

import java.util.List;

import app.ui.util.UiHelper;

/**
 * Shows the merchant's delivery orders (a List of Order). A failure with nothing on screen shows
 * the retry state; with orders already shown it only tells the reason.
 */
public final class OrdersLoadCallback implements Api.Cb {
    public final ShopOrdersActivity activity;

    public OrdersLoadCallback(ShopOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        ShopOrdersActivity a = activity;
        if (a.isFinishing()) return;
        stopLoading(a);
        // Clearing before addAll replaces the list rather than appending; the adapter is then
        // told, and the empty state follows the new size.
        a.orders.clear();
        // The result must be a List, or this cast throws.
        a.orders.addAll((List<Order>) result);
        a.orderAdapter.notifyDataSetChanged();
        ShopOrdersActivity.updateEmptyState(a, a.orders.isEmpty(), false);
    }

    @Override
    public void fail(String message) {
        ShopOrdersActivity a = activity;
        if (a.isFinishing()) return;
        stopLoading(a);
        // Only an empty screen switches to the empty state in its error form; orders already shown
        // stay and just get a tip.
        if (a.orders.isEmpty()) {
            ShopOrdersActivity.updateEmptyState(a, true, true);
        } else {
            UiHelper.showErrorTip(a, message);
        }
    }

    /**
     * The animator is nulled after cancel so a later call does not cancel it again; both views may
     * be null.
     */
    private static void stopLoading(ShopOrdersActivity a) {
        if (a.loadingAnimator != null) {
            a.loadingAnimator.cancel();
            a.loadingAnimator = null;
        }
        if (a.loadingContainer != null) a.loadingContainer.setVisibility(View.GONE);
    }
}
