/*
 * Applies the result of the coupon list load to GroupBuyCouponsActivity. On success it rebuilds
 * the activity's coupons list from the response's "list" array, refreshes the adapter and shows
 * either the list or the footer empty state. On failure it empties the list and shows the footer
 * with the error message. Both paths return early if the activity is finishing, stop the loading
 * animation and clear firstLoad, so the list entry animation is considered only for the first
 * response.
 */
package app.groupbuy;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.support.AnimUtil;

public final class CouponsCallback implements Api.Cb {
public final GroupBuyCouponsActivity activity;
 public CouponsCallback(GroupBuyCouponsActivity activity) {
        this.activity = activity;
    }
@Override public void ok(Object body) {GroupBuyCouponsActivity activity=this.activity;
        JsonObject object = (JsonObject) body;
        // Responses that arrive after the activity starts finishing are dropped, so views of a
        // closing screen are never touched.
        if (activity.isFinishing()) {
            return;
        }
        // The animator is nulled after cancelling so that whichever callback runs later sees it
        // gone and skips it.
        if (activity.loadingAnimator != null) {
            activity.loadingAnimator.cancel();
            activity.loadingAnimator = null;
        }
        if (activity.emptyView != null) {
            // Alpha is restored to fully opaque before hiding, so a later reveal of this view
            // starts visible instead of partly faded.
            activity.emptyView.setAlpha(1f);
            activity.emptyView.setVisibility(View.GONE);
        }
        activity.swipeRefresh.setRefreshing(false);
        // The list is cleared before parsing, so a missing or non-array "list" yields an empty
        // screen rather than stale coupons; non-object elements are skipped.
        activity.coupons.clear();
        if (object.has("list") && object.get("list").isJsonArray()) {
            JsonArray array = object.getAsJsonArray("list");
            for (JsonElement item : array) {
                if (item.isJsonObject()) {
                    activity.coupons.add(item.getAsJsonObject());
                }
            }
        }
        activity.adapter.notifyDataSetChanged();
        boolean empty = activity.coupons.isEmpty();
        // Only one of the list and the footer is visible: with zero coupons the footer shows and
        // the list hides, otherwise the reverse.
        activity.swipeRefresh.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.footerView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The empty-state icon and texts are written on every success, even when coupons exist,
        // because fail() overwrites them with the error variants.
        activity.headerImage.setImageResource(0x7F0701EA);
        ((TextView) activity.findViewById(R.id.id_04e5)).setText("暂无团购券");
        ((TextView) activity.findViewById(R.id.empty_desc)).setText("支付成功后，团购券会发放到这里");
        // The entry animation runs only on a non-empty load while firstLoad is set. The flag
        // is cleared either way, so it plays at most once.
        if (!empty && activity.firstLoad) {
            AnimUtil.animateListIn(activity.couponList);
        }
        activity.firstLoad = false;
    }

    @Override public void fail(String message) {GroupBuyCouponsActivity activity=this.activity;if (activity.isFinishing()) {
            return;
        }
        if (activity.loadingAnimator != null) {
            activity.loadingAnimator.cancel();
            activity.loadingAnimator = null;
        }
        if (activity.emptyView != null) {
            activity.emptyView.setAlpha(1f);
            activity.emptyView.setVisibility(View.GONE);
        }
        activity.swipeRefresh.setRefreshing(false);
        activity.coupons.clear();
        activity.adapter.notifyDataSetChanged();
        activity.swipeRefresh.setVisibility(View.GONE);
        activity.footerView.setVisibility(View.VISIBLE);
        activity.headerImage.setImageResource(0x7F070211);
        ((TextView) activity.findViewById(R.id.id_04e5)).setText("团购券加载失败");
        ((TextView) activity.findViewById(R.id.empty_desc)).setText(message);
        // Only the failure path shows footerText; success leaves its visibility unchanged.
        activity.footerText.setVisibility(View.VISIBLE);
        activity.firstLoad = false;
        ;}
}
