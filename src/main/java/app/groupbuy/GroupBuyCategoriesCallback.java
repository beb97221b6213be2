/*
 * Passes a JSON object result to the activity's showCategories, unless the activity is finishing.
 * A failure leaves everything as it was.
 */
package app.groupbuy;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;

/** 团购分类结果：缓存并显示分类标签。失败时保留已有标签，下次切到分类时再拉取。 */
public final class GroupBuyCategoriesCallback implements Api.Cb {
    public final GroupBuyHomeActivity activity;

    public GroupBuyCategoriesCallback(GroupBuyHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        // instanceof is false for null, so a null result is dropped here instead of being cast.
        if (activity.isFinishing() || !(data instanceof JsonObject)) return;
        activity.showCategories((JsonObject) data);
    }

    @Override
    public void fail(String msg) {
        // categoryResponse stays null, so the next tab switch asks again.
    }
}
