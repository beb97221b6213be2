/*
 * Turns paged-load outcomes into OrdersFragment UI state. onLoading picks between a login dialog,
 * a full retry view and a short error tip, depending on the session and on what is on screen.
 * onPage replaces or extends the adapter's allOrders, refilters, and then hands off to
 * showEmptyView. Both callbacks depend on the fragment's views having been set up by its
 * onViewCreated.
 */
package app.order;

import android.view.View;
import com.zennerix.app.data.Api;

import java.util.ArrayList;
import java.util.List;

import app.click.LoginDialogs;
import app.ui.util.UiHelper;
import app.support.LoadCallback;

/**
 * Handles paged-load results for OrdersFragment. Each callback does nothing unless fragment.isAdded() is
 * true, and each stops the refresh spinner first.
 */
public final class OrderLoadListener implements LoadCallback {
    public final OrdersFragment fragment;

    public OrderLoadListener(OrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override // app.support.LoadCallback
    public final void onLoading(boolean refresh) {
        final OrdersFragment fragment = this.fragment;
        if (fragment.isAdded()) {
            fragment.refreshLayout.setRefreshing(false);
            // With no session for the current role, a login dialog is shown instead of any error
            // UI. isAdded() is checked again right before showing it.
            if (!Api.hasSession(Api.roleMode)) {
                if (fragment.isAdded()) {
                    LoginDialogs.showLoginDialog(fragment.requireActivity(), Api.roleMode, new androidx.activity.UiActionRunnable(26, this), null);
                }
            } else if (refresh && fragment.adapter.visibleOrders.size() == 0) {
                // The full empty view with a retry button appears only for a refresh that leaves
                // visibleOrders empty, so the user is never left with a blank list and no way to
                // retry.
                fragment.emptyTitle.setText("\u52a0\u8f7d\u5931\u8d25");
                fragment.emptySubtitle.setText("\u7f51\u7edc\u5f02\u5e38\u6216\u767b\u5f55\u5df2\u5931\u6548");
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.retryButton.setText("\u70b9\u51fb\u91cd\u8bd5");
                fragment.retryButton.setVisibility(View.VISIBLE);
            } else {
                // A failed load with rows still on screen keeps those rows, hides the retry button
                // and only shows a tip.
                fragment.retryButton.setVisibility(View.GONE);
                UiHelper.showErrorTip(fragment.requireContext(), "\u52a0\u8f7d\u66f4\u591a\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }
        }
    }

    @Override // app.support.LoadCallback
    public final void onPage(boolean isFirstPage, Api.Page page) {
        OrdersFragment ordersFragment = this.fragment;
        if (ordersFragment.isAdded()) {
            ordersFragment.refreshLayout.setRefreshing(false);
            OrderListAdapter orderListAdapter = ordersFragment.adapter;
            List list = page.list;
            if (isFirstPage) {
                // The first page replaces allOrders even when the list is null, so a refresh that
                // returns nothing clears the old rows instead of keeping stale ones.
                ArrayList arrayList = orderListAdapter.allOrders;
                arrayList.clear();
                if (list != null) {
                    arrayList.addAll(list);
                }
                // filterOrders rebuilds the shown subset from allOrders before the notify, so a
                // new page is always seen through the current filter.
                orderListAdapter.filterOrders();
                orderListAdapter.notifyDataSetChanged();
            } else if (list != null && !list.isEmpty()) {
                // Later pages are appended only when non-empty; a null or empty page leaves the
                // adapter alone and skips the redraw.
                orderListAdapter.allOrders.addAll(list);
                orderListAdapter.filterOrders();
                orderListAdapter.notifyDataSetChanged();
            }
            // Both branches end here: retry is hidden and showEmptyView checks the item count, so
            // a first page with zero matching items still shows the empty view.
            ordersFragment.retryButton.setVisibility(View.GONE);
            ordersFragment.showEmptyView();
        }
    }
}
