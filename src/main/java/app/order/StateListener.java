/*
 * Links the order list fragment's state switch and pull-to-refresh to it: a state change sets
 * showingCompleted and resets paging, and a refresh calls reload.
 */
package app.order;

/** 订单列表回调：状态切换时重置分页加载，刷新时重新加载 */
public final class StateListener implements app.ui.dispatch2.StateChangeListener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    public final OrderListFragment owner;

    public StateListener(final OrderListFragment o) {
        super();
        this.owner = o;
    }

    @Override
    public final void onStateChanged(final int state) {
        // State 1 is the completed orders, 0 the ones in progress.
        owner.showingCompleted = state == 1;
        final app.support.PagedLoader ld = owner.loader;
        // When no loader exists yet, only the flag changes.
        if (ld != null) ld.reset();
    }

    @Override
    public final void onRefresh() {
        owner.reload();
    }
}
