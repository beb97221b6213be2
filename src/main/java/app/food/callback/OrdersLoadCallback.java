/*
 * Applies the food orders list reply to `FoodOrdersActivity`. Both paths first cancel and drop the
 * loading animator, hide the loading container with its alpha restored, and stop the
 * pull-to-refresh spinner. On failure with no orders held, the list is swapped for a failure state
 * with the message and a retry button; with orders held, the list stays and a tip appears. On
 * success, `orders` is replaced by the reply's "list" objects, the list and empty state are
 * toggled, and the list animates in only on the first load.
 */
package app.food.callback;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.support.AnimUtil;
import app.ui.util.UiHelper;

public final class OrdersLoadCallback implements Api.Cb {
  public final FoodOrdersActivity ordersActivity;

  public OrdersLoadCallback(FoodOrdersActivity foodOrdersActivity) {
    ordersActivity = foodOrdersActivity;
  }

  @Override
  public final void fail(String msg) {
    if (ordersActivity.isFinishing())
     {
      return;
    }
    if (ordersActivity.loadingAnimator != null) {
      ordersActivity.loadingAnimator.cancel();
      // Nulled after cancelling, so a later callback skips it.
      ordersActivity.loadingAnimator = null;
    }
    if (ordersActivity.loadingContainer != null) {
      // Alpha is reset to 1 so the container is fully opaque the next time it is shown.
      ordersActivity.loadingContainer.setAlpha(1.0f);
      ordersActivity.loadingContainer.setVisibility(View.GONE);
    }
    ordersActivity.refreshLayout.setRefreshing(false);
    ordersActivity.firstLoad = false;
    // The failure state replaces the list only when nothing was loaded before; otherwise old
    // orders stay on screen.
    if (ordersActivity.orders.isEmpty()) {
      ordersActivity.refreshLayout.setVisibility(View.GONE);
      ordersActivity.emptyState.setVisibility(View.VISIBLE);
      ordersActivity.headerIcon.setImageResource(2131165713);
      ((TextView) ordersActivity.findViewById(2131231973)).setText("外卖订单加载失败");
      ((TextView) ordersActivity.findViewById(2131231969)).setText(msg);
      ordersActivity.retryButton.setVisibility(View.VISIBLE);
      return;
    }
    ordersActivity.refreshLayout.setVisibility(View.VISIBLE);
    UiHelper.showErrorTip(ordersActivity, msg);
  }

  @Override
  public final void ok(Object obj) {
    JsonObject jsonObject = (JsonObject) obj;
    if (ordersActivity.isFinishing())
     {
      return;
    }
    if (ordersActivity.loadingAnimator != null) {
      ordersActivity.loadingAnimator.cancel();
      ordersActivity.loadingAnimator = null;
    }
    if (ordersActivity.loadingContainer != null) {
      ordersActivity.loadingContainer.setAlpha(1.0f);
      ordersActivity.loadingContainer.setVisibility(View.GONE);
    }
    ordersActivity.refreshLayout.setRefreshing(false);
    // Cleared before parsing, so a reply without "list" shows the empty state; non-object entries
    // are skipped.
    ordersActivity.orders.clear();
    if (jsonObject.has("list") && jsonObject.get("list").isJsonArray()) {
      for (JsonElement jsonElement : jsonObject.getAsJsonArray("list")) {
        if (jsonElement.isJsonObject()) {
          ordersActivity.orders.add(jsonElement.getAsJsonObject());
        }
      }
    }
    ordersActivity.orderAdapter.notifyDataSetChanged();
    boolean isEmpty = ordersActivity.orders.isEmpty();
    ordersActivity.refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    ordersActivity.emptyState.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    // Switches the header back from the failure icon that fail sets.
    ordersActivity.headerIcon.setImageResource(2131165753);
    if (!isEmpty && ordersActivity.firstLoad) {
      AnimUtil.animateIn(ordersActivity.recyclerView);
    }
    // Cleared on both paths, so the entrance animation can run at most for the first reply.
    ordersActivity.firstLoad = false;
  }
}
