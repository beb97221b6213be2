package app.order;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The tab bars and the pull to refresh of OrdersFragment. Mode 0 is the status bar, 1 the after-sale bar, 2 the
 * business-type bar (filtered on the loaded orders) and 3 the pull to refresh.
 */
public final class TabSelectListener implements SwipeRefreshLayout.OnRefreshListener {
    public final OrdersFragment fragment;
    public final int mode;

    public TabSelectListener(OrdersFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    /** Called by the tab bar with the position of the tab just selected. */
    public void onTabSelected(int index) {
        OrdersFragment f = fragment;
        switch (mode) {
            case 0:
                f.statusIndex = index;
                f.refreshLayout.setRefreshing(true);
                // Shows or hides the after-sale bar and reloads with the new status.
                f.updateAfterSaleVisibility();
                break;
            case 1:
                f.afterSaleIndex = index;
                f.refreshLayout.setRefreshing(true);
                f.presenter.reset();
                break;
            case 2:
                f.adapter.filter = OrdersFragment.BIZ_TYPES[index];
                f.adapter.filterOrders();
                f.adapter.notifyDataSetChanged();
                f.showEmptyView();
                break;
            default:
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        fragment.presenter.reset();
    }
}
