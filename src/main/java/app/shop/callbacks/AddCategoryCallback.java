/*
 * Handles the server's answer to adding a product category. Both outcomes do nothing once the
 * activity is finishing.
 */
package app.shop.callbacks;

import android.app.Dialog;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.ui.util.UiHelper;

/** 新增商品分类的结果：成功时关闭弹窗并重新加载，失败时恢复「添加」按钮并提示。 */
public final class AddCategoryCallback implements Api.Cb {
    public final ShopMenuActivity activity;
    public final Dialog dialog;
    public final TextView button;

    public AddCategoryCallback(ShopMenuActivity activity, Dialog dialog, TextView button) {
        this.activity = activity;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        dialog.dismiss();
        // The tip helper also shows success messages.
        UiHelper.showErrorTip(activity, "分类已添加");
        activity.loadProducts();
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        // The button is re-enabled and relabelled so the user can submit again.
        button.setEnabled(true);
        button.setText("添加");
        UiHelper.showErrorTip(activity, msg);
    }
}
