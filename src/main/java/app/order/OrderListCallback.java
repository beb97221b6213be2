/*
 * Feeds paged order results into the host fragment's list and header. The first page replaces the
 * adapter contents and later pages are appended. Each success resets the empty view to its normal
 * state and refreshes the doing, done and earnings counters from an optional "stats" object.
 * onLoading handles a failed load: with no session for the current role it shows a login dialog.
 * Otherwise it shows a retry state when the first page left the list empty, or a toast when
 * loading more fails.
 */
package app.order;

import android.view.View;

import app.click.LoginDialogs;
import app.support.LoadCallback;
import app.ui.util.UiHelper;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

public final class OrderListCallback implements LoadCallback {
    public final OrderListFragment host;

    public OrderListCallback(OrderListFragment host) {
        this.host = host;
    }

    @Override
    public final void onPage(boolean first, Api.Page page) {
        OrderListFragment host = this.host;
        // Callbacks that arrive after the fragment is detached are ignored, so views are only
        // touched while it is added.
        if (!host.isAdded()) {
            return;
        }
        host.swipeRefresh.setRefreshing(false);
        if (first) {
            OrderAdapter adapter = host.adapter;
            List<Order> newOrders = page.list;
            // Clearing before adding makes the first page replace the list, and a null list leaves
            // it empty.
            adapter.items.clear();
            if (newOrders != null) {
                adapter.items.addAll(newOrders);
            }
            adapter.notifyDataSetChanged();
        } else {
            OrderAdapter adapter = host.adapter;
            List<Order> newOrders = page.list;
            if (newOrders != null && !newOrders.isEmpty()) {
                // Appended rows start at the old size. Example: 20 existing items and a page of 10
                // insert positions 20 to 29.
                int startPosition = adapter.items.size();
                adapter.items.addAll(newOrders);
                adapter.notifyItemRangeInserted(startPosition, newOrders.size());
            }
        }
        host.loadFailed = false;
        host.emptyTitle.setText("暂无订单");
        // The subtitle and the visibility of the "go to the hall" button depend on whether the
        // completed tab is showing. The button is hidden on that tab.
        host.emptySubtitle.setText(host.showingCompleted ? "完成的订单会展示在这里" : "去大厅看看，新订单实时刷新");
        host.actionButton.setText("去大厅抢单");
        host.actionButton.setVisibility(host.showingCompleted ? View.GONE : View.VISIBLE);
        // Emptiness is judged by the server's total, not by the adapter's size.
        host.emptyView.setVisibility(page.total == 0 ? View.VISIBLE : View.GONE);
        JsonObject raw = page.raw;
        if (raw != null && raw.has("stats")) {
            JsonElement stats = raw.get("stats");
            if (!stats.isJsonNull()) {
                JsonObject obj = raw.getAsJsonObject("stats");
                host.doingView.setText(String.valueOf(obj.get("doing").getAsInt()));
                host.doneView.setText(String.valueOf(obj.get("done").getAsInt()));
                String earnStr;
                double earnValue = obj.get("earn").getAsDouble();
                // Whole amounts print without decimals and others with two. Example: 12.0 gives
                // "¥12" and 12.5 gives "¥12.50". Locale.US keeps the decimal point a dot.
                if (earnValue == Math.floor(earnValue)) {
                    earnStr = String.format(Locale.US, "%.0f", Double.valueOf(earnValue));
                } else {
                    earnStr = String.format(Locale.US, "%.2f", Double.valueOf(earnValue));
                }
                host.earningsView.setText("¥" + earnStr);
            }
        }
    }

    @Override
    public final void onLoading(boolean first) {
        OrderListFragment fragment = this.host;
        if (!fragment.isAdded()) {
            return;
        }
        fragment.swipeRefresh.setRefreshing(false);
        boolean hasSession = Api.hasSession(Api.roleMode);
        // Without a session for Api.roleMode, the login dialog gets a UiActionRunnable built with
        // 24 and this callback.
        if (!hasSession) {
            if (fragment.isAdded()) {
                LoginDialogs.showLoginDialog(
                    fragment.requireActivity(),
                    Api.roleMode,
                    new androidx.activity.UiActionRunnable(24, this),
                    null
                );
            }
        } else if (first && fragment.adapter.items.size() == 0) {
            fragment.loadFailed = true;
            fragment.emptyTitle.setText("加载失败");
            fragment.emptySubtitle.setText("网络异常或登录已失效");
            fragment.actionButton.setText("点击重试");
            fragment.actionButton.setVisibility(View.VISIBLE);
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            UiHelper.showErrorTip(fragment.requireContext(), "加载更多失败，请稍后重试");
        }
    }
}
