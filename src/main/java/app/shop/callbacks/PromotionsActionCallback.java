/*
 * Completes a promotion action. On success it shows the caller-supplied message through the tip
 * helper and reloads the list, whose response PromotionsLoadCallback renders. On failure it shows
 * the failure message and leaves the list as it is.
 */
package app.shop.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;

import app.net.ApiRequest;
import app.ui.util.UiHelper;

/** 促销动作结果：提示并刷新列表 */
public final class PromotionsActionCallback implements Api.Cb {
    public final ShopPromotionsActivity activity;
    public final String message;
    public PromotionsActionCallback(ShopPromotionsActivity activity, String message) { this.activity = activity; this.message = message; }

    @Override public void ok(Object data) {
        UiHelper.showErrorTip(activity, message);
        // 重新拉取促销列表
        Api.run(new ApiRequest(29), new PromotionsLoadCallback(activity));
    }

    @Override public void fail(String message) { UiHelper.showErrorTip(activity, message); }
}
