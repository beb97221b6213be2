/*
 * Applies the product list response to GroupBuyHomeActivity. On success the object entries of
 * "list" replace dataList, the adapter is refreshed, and either the list or the empty view with
 * the no-products text is shown. On failure the list is cleared and the empty view shows the error
 * message along with moreText. Both paths skip all work when the activity is finishing, stop and
 * drop the loading animation, hide the loading container and end by clearing loadOnResume.
 */
package app.groupbuy;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.support.AnimUtil;

public final class HomeCallback implements Api.Cb {
public final GroupBuyHomeActivity activity;
 public HomeCallback(GroupBuyHomeActivity activity) {
        this.activity = activity;
    }
@Override public void ok(Object body) {GroupBuyHomeActivity activity=this.activity;
        JsonObject object = (JsonObject) body;
        // Late responses for a finishing activity are ignored so no views of a closing screen
        // change.
        if (activity.isFinishing()) {
            return;
        }
        if (activity.loadingAnimator != null) {
            activity.loadingAnimator.cancel();
            // Nulled after cancel so the other callback path, or a later load, does not find a
            // stale animator.
            activity.loadingAnimator = null;
        }
        if (activity.loadingContainer != null) {
            // Alpha is restored before hiding so the container is not left faded if shown again.
            activity.loadingContainer.setAlpha(1f);
            activity.loadingContainer.setVisibility(View.GONE);
        }
        activity.swipeRefresh.setRefreshing(false);
        // Clearing first means a body without a usable "list" array leaves an empty list, which
        // the empty view then reports.
        activity.dataList.clear();
        if (object.has("list") && object.get("list").isJsonArray()) {
            JsonArray array = object.getAsJsonArray("list");
            for (JsonElement item : array) {
                if (item.isJsonObject()) {
                    activity.dataList.add(item.getAsJsonObject());
                }
            }
        }
        activity.adapter.notifyDataSetChanged();
        boolean empty = activity.dataList.isEmpty();
        activity.swipeRefresh.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // moreText stays hidden after a success; only fail() shows it.
        activity.moreText.setVisibility(View.GONE);
        // The no-products icon and texts are written even when items exist, because the empty view
        // is hidden then and fail() replaces these texts with its own.
        activity.icon.setImageResource(0x7F0701EA);
        activity.titleView.setText("该分类暂无团购商品");
        activity.subtitleView.setText("商家上架后即可在这里看到真实商品");
        if (!empty) {
            // Scrolling to the top makes a refreshed list start at its first product rather than
            // at the old scroll offset.
            activity.recyclerView.scrollToPosition(0);
            // The entry animation plays only on a non-empty load while loadOnResume is set. The
            // flag is cleared regardless.
            if (activity.loadOnResume) {
                AnimUtil.animateListIn(activity.recyclerView);
            }
        }
        activity.loadOnResume = false;
    }

    @Override public void fail(String message) {GroupBuyHomeActivity activity=this.activity;
        if (activity.isFinishing()) {
            return;
        }
        if (activity.loadingAnimator != null) {
            activity.loadingAnimator.cancel();
            activity.loadingAnimator = null;
        }
        if (activity.loadingContainer != null) {
            activity.loadingContainer.setAlpha(1f);
            activity.loadingContainer.setVisibility(View.GONE);
        }
        activity.swipeRefresh.setRefreshing(false);
        activity.dataList.clear();
        activity.adapter.notifyDataSetChanged();
        activity.swipeRefresh.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.icon.setImageResource(0x7F070211);
        activity.titleView.setText("团购商品加载失败");
        // The message passed to fail() is shown unchanged under the failure title.
        activity.subtitleView.setText(message);
        activity.moreText.setVisibility(View.VISIBLE);
        activity.loadOnResume = false;
        ;}
}
