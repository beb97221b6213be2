package app.shop.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.ui.util.UiHelper;

/** The result of deleting a product: the menu is loaded again, or the reason is shown. */
public final class MenuLoadCallback implements Api.Cb {
    public final ShopMenuActivity activity;

    public MenuLoadCallback(ShopMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, "商品已删除");
        activity.loadProducts();
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}
