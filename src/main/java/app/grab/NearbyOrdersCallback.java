/*
 * On success, stops the refresh spinner and the pulse, then rebuilds the chips, filters and
 * updates the summary, in that order. On failure, stops the spinner and shows the offline state.
 * Both paths stop early once the fragment is detached.
 */
package app.grab;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import app.ui.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the hall's nearby orders: they replace the hall's list, which is filtered, counted and
 * redrawn. A silent (background) load does not report a failure.
 */
public final class NearbyOrdersCallback implements Api.Cb<Object> {
    public final HallFragment fragment;
    public final boolean silent;

    public NearbyOrdersCallback(HallFragment fragment, boolean silent) {
        this.fragment = fragment;
        this.silent = silent;
    }

    @Override
    public void ok(Object result) {
        HallFragment f = fragment;
        if (!f.isAdded()) return;
        f.orderSwipeRefresh.setRefreshing(false);
        f.isInitialized = true;
        f.stopPulse();
        if (f.grabPulseView != null) f.grabPulseView.setVisibility(View.GONE);
        // A result that is not a List is treated as empty, so nearbyCount becomes 0 and the
        // filtered list is cleared.
        List<Order> orders = result instanceof List ? (List<Order>) result : new ArrayList<>();
        // The result is copied, so later changes to allOrders do not alter the list this callback
        // received.
        f.allOrders = new ArrayList<>(orders);
        f.nearbyCount = orders.size();
        f.rebuildCategoryChips();
        f.applyFilter();
        HallFragment.updateSummaryText(f);
    }

    @Override
    public void fail(String message) {
        HallFragment f = fragment;
        if (!f.isAdded()) return;
        f.orderSwipeRefresh.setRefreshing(false);
        f.showOfflineState();
        if (!silent) UiHelper.showErrorTip(f.requireContext(), message);
    }
}
