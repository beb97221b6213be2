/*
 * Fills GroupBuyOrdersActivity's order list from the load response and switches between the list
 * and the empty view. Success replaces orders with the object entries of "list"; failure clears
 * them and shows the empty view with the error text and a retry button. Each path ignores a
 * finishing activity, stops the loading animation, restores the loading view's alpha before hiding
 * it, ends the refresh spinner and clears animateOnLoad. So the entry animation plays only when
 * the first response is a non-empty success.
 */
package app.groupbuy;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.support.AnimUtil;

public final class OrdersCallback implements Api.Cb {
public final GroupBuyOrdersActivity activity;
 public OrdersCallback(GroupBuyOrdersActivity activity) {
        this.activity = activity;
    }
@Override public void ok(Object body) {GroupBuyOrdersActivity activity=this.activity;
        JsonObject object = (JsonObject) body;
        if (activity.isFinishing()) {
            return;
        }
        // Nulled after cancel so the other callback path or a later load does not cancel a stale
        // animator.
        if (activity.loadingAnimator != null) {
            activity.loadingAnimator.cancel();
            activity.loadingAnimator = null;
        }
        if (activity.loadingView != null) {
            activity.loadingView.setAlpha(1f);
            activity.loadingView.setVisibility(View.GONE);
        }
        activity.refreshLayout.setRefreshing(false);
        // Cleared before parsing so stale orders never remain; a missing "list" gives an empty
        // list and non-object entries are skipped.
        activity.orders.clear();
        if (object.has("list") && object.get("list").isJsonArray()) {
            JsonArray array = object.getAsJsonArray("list");
            for (JsonElement item : array) {
                if (item.isJsonObject()) {
                    activity.orders.add(item.getAsJsonObject());
                }
            }
        }
        activity.adapter.notifyDataSetChanged();
        boolean empty = activity.orders.isEmpty();
        // Zero orders hides the refresh layout and shows the empty view; otherwise the reverse.
        activity.refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.emptyImage.setImageResource(0x7F0701EA);
        if (!empty && activity.animateOnLoad) {
            AnimUtil.animateListIn(activity.recyclerView);
        }
        activity.animateOnLoad = false;
    }

    @Override public void fail(String message) {GroupBuyOrdersActivity activity=this.activity;
        if (activity.isFinishing()) {
            return;
        }
        if (activity.loadingAnimator != null) {
            activity.loadingAnimator.cancel();
            activity.loadingAnimator = null;
        }
        if (activity.loadingView != null) {
            activity.loadingView.setAlpha(1f);
            activity.loadingView.setVisibility(View.GONE);
        }
        activity.refreshLayout.setRefreshing(false);
        activity.orders.clear();
        activity.adapter.notifyDataSetChanged();
        activity.refreshLayout.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.emptyImage.setImageResource(0x7F070211);
        ((TextView) activity.findViewById(R.id.id_04e5)).setText("团购订单加载失败");
        ((TextView) activity.findViewById(R.id.empty_desc)).setText(message);
        // The retry button is shown only on failure; success leaves its visibility as it was.
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.animateOnLoad = false;
        ;}
}
