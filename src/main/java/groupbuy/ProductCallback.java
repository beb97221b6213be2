/*
 * On success it stops and drops the loading animator, hides the loading and error views, shows the
 * detail content and fills the text views from the product. The product comes from a nested
 * "product" object when there is one, otherwise from the whole response, and is kept in
 * productInfo. products is cleared and refilled before renderSpecs draws the specs from it. Both
 * paths do nothing once the activity is finishing.
 */
package groupbuy;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyDetailActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;

/**
 * 团购详情结果：填入标题、说明、店铺和规格并显示详情；失败时显示可重试的错误状态。
 * 规格取自 "skus"，没有规格时把商品本身当作唯一规格。
 */
public final class ProductCallback implements Api.Cb {
    public final GroupBuyDetailActivity activity;

    public ProductCallback(GroupBuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        JsonObject result = (JsonObject) data;
        // Accepts both response shapes: a wrapper holding "product", or the product fields at the
        // top level.
        JsonObject info = result.has("product") && result.get("product").isJsonObject() ? result.getAsJsonObject("product") : result;
        if (activity.loadingAnimator != null) {
            activity.loadingAnimator.cancel();
            activity.loadingAnimator = null;
        }
        activity.loadingContainer.setVisibility(View.GONE);
        activity.errorContainer.setVisibility(View.GONE);
        activity.detailContent.setVisibility(View.VISIBLE);
        activity.productInfo = info;
        String title = GroupBuyHomeActivity.optString("title", info);
        activity.titleText.setText(title.isEmpty() ? GroupBuyHomeActivity.optString("name", info) : title);
        activity.descText.setText(GroupBuyHomeActivity.optString("desc", info));
        activity.shopText.setText(GroupBuyHomeActivity.optString("shopName", info));
        activity.tagText.setText(GroupBuyHomeActivity.optString("tag", info));
        // The number is truncated to an int, so 12.0 shows as 12; a value of 0 or below leaves the
        // sales line empty.
        int sales = (int) GroupBuyHomeActivity.optDouble("sales", info);
        activity.salesText.setText(sales > 0 ? "已售 " + sales : "");
        activity.products.clear();
        // Top-level skus win over skus inside the product, and entries that are not objects are
        // skipped.
        JsonElement skus = result.has("skus") ? result.get("skus") : info.get("skus");
        if (skus != null && skus.isJsonArray()) {
            for (JsonElement sku : skus.getAsJsonArray()) {
                if (sku.isJsonObject()) activity.products.add(sku.getAsJsonObject());
            }
        }
        if (activity.products.isEmpty()) activity.products.add(info);
        activity.renderSpecs();
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        // A null or empty message is replaced by a generic network text before the retryable error
        // state is shown.
        GroupBuyDetailActivity.showLoadError(activity, msg == null || msg.isEmpty() ? "网络开小差了，请稍后重试" : msg);
    }
}
