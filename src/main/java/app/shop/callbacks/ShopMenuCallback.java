/*
 * Every outcome is dropped once the menu activity is finishing, so no tip, dismiss or reload is
 * applied to a closing screen. The success path dismisses the sheet first, then shows the notice,
 * then reloads the products.
 */
package app.shop.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.shop.menu.CategorySheet;
import app.ui.util.UiHelper;

/** 删除商品分类的结果：成功时关闭分类弹窗并重新加载商品，失败时提示原因。 */
public final class ShopMenuCallback implements Api.Cb {
    public final ShopMenuActivity activity;
    public final CategorySheet sheet;

    public ShopMenuCallback(ShopMenuActivity activity, CategorySheet sheet) {
        this.activity = activity;
        this.sheet = sheet;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        sheet.dismiss();
        // The success notice reuses the same tip helper that failures use.
        UiHelper.showErrorTip(activity, "分类已删除");
        activity.loadProducts();
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, msg);
    }
}
