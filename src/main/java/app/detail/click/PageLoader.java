/*
 * Fetches one page of results when called, typically on a background executor. The first
 * constructor sets kind 0, a parts search by query. The second takes its kind from the caller and
 * fixes the page size at 20. Kind 1 loads accepted orders by status, and other kinds load the
 * user's own orders using the fragment's filter and keyword. `argument` holds either the query
 * string or the loader, and it is cast according to `kind`.
 */
package app.detail.click;

import app.order.OrderListPresenter;
import app.order.OrderPageLoader;
import app.order.OrdersFragment;
import app.support.PagedLoader;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

public final class PageLoader implements Callable {
    public final int kind;
    public final int page;
    public final int pageSize;
    public final Object argument;

    public PageLoader(int page, int pageSize, String query) {
        this.kind = 0;
        this.page = page;
        this.pageSize = pageSize;
        this.argument = query;
    }

    public PageLoader(PagedLoader loader, int page, int kind) {
        this.kind = kind;
        this.argument = loader;
        this.page = page;
        // Pages built through this constructor always hold 20 items.
        this.pageSize = 20;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                String query = (String) this.argument;
                return Api.parts(this.page, this.pageSize, query);
            case 1:
                // showingCompleted and the fragment filters are read when call() runs, not when the loader
                // is built.
                String status = ((OrderPageLoader) this.argument).host.showingCompleted ? "done" : "doing";
                return Api.acceptedPage(status, this.page, this.pageSize);
            default:
                // For kinds other than 0 and 1 the loader must be an OrderListPresenter, or the
                // cast throws.
                OrderListPresenter presenter = (OrderListPresenter) this.argument;
                OrdersFragment fragment = presenter.fragment;
                // The filter key and keyword are read at call time, so a page reflects the
                // fragment's current search.
                return Api.minePage(fragment.currentFilterKey(), fragment.keyword, this.page, this.pageSize);
        }
    }
}
