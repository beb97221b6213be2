/*
 * Feeds the paged loader: the superclass gets the OrderLoadListener, and each page request runs a
 * PageLoader for that index through Api.run, which reports to the given callback.
 */
package app.order;

import app.support.PageLoadCallback;

import com.zennerix.app.data.Api;

public final class OrderListPresenter extends app.support.PagedLoader {
    public final OrdersFragment fragment;

    public OrderListPresenter(OrdersFragment ordersFragment, OrderLoadListener orderLoadListener) {
        super(orderLoadListener);
        this.fragment = ordersFragment;
    }

    @Override // app.support.PagedLoader
    public final void fetchPage(int i, PageLoadCallback pageLoadCallback) {
        Api.run(new app.detail.click.PageLoader(this, i, 2), pageLoadCallback);
    }
}
