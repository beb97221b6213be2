/*
 * Consumes the text from the rename input and sends it as a PUT on the category id. Only success
 * closes the category dialog and reloads products, so after a failure or a rejected name the
 * dialog stays open for another try.
 */
package app.shop.callbacks;

import android.app.Dialog;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import java.util.function.Consumer;

import app.ui.util.UiHelper;

/** 分类改名输入的结果：新名非空且不重复时提交，成功后关闭分类弹窗并重新加载商品。 */
public final class RenameCategoryCallback implements Consumer {
    public final ShopMenuActivity activity;
    public final String oldName;
    public final String categoryId;
    public final Dialog dialog;

    public RenameCategoryCallback(ShopMenuActivity activity, String oldName, String categoryId, Dialog dialog) {
        this.activity = activity;
        this.oldName = oldName;
        this.categoryId = categoryId;
        this.dialog = dialog;
    }

    @Override
    public void accept(Object input) {
        // A null input counts as empty and is refused below; spaces are trimmed, so "  Drinks " is
        // compared and sent as "Drinks".
        String name = input == null ? "" : input.toString().trim();
        if (name.isEmpty()) {
            UiHelper.showErrorTip(activity, "请填写分类名称");
            return;
        }
        // An unchanged name returns quietly, with no request and no tip.
        if (name.equals(oldName)) return;
        // Checked against the activity's loaded categories before any request, so a name already
        // listed is never sent.
        if (activity.categories.contains(name)) {
            UiHelper.showErrorTip(activity, "分类已存在");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        Api.run(() -> Api.merchant("PUT", "/categories/" + categoryId, body), new Api.Cb() {
            @Override
            public void ok(Object data) {
                if (activity.isFinishing()) return;
                dialog.dismiss();
                UiHelper.showErrorTip(activity, "分类已改名");
                activity.loadProducts();
            }

            @Override
            public void fail(String msg) {
                if (activity.isFinishing()) return;
                UiHelper.showErrorTip(activity, msg);
            }
        });
    }
}
