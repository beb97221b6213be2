/*
 * Supplies pages of the worker's orders by wrapping each page number in a PageLoader with constant
 * 1 and running it through Api.run. Results go to the callback that PagedLoader passes in.
 */
package app.order;

import app.detail.click.PageLoader;
import app.support.PageLoadCallback;
import app.support.PagedLoader;
import com.zennerix.app.data.Api;

public final class OrderPageLoader extends PagedLoader {
    public final OrderListFragment host;

    public OrderPageLoader(OrderListFragment host, OrderListCallback callback) {
        super(callback);
        this.host = host;
    }

    @Override
    public final void fetchPage(int page, PageLoadCallback callback) {
        Api.run(new PageLoader(this, page, 1), callback);
    }
}
