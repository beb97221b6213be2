package app.detail.click;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import app.support.DialogUtils;

/** The result of an action on the order from the detail screen: the returned order is shown. */
public final class DetailActionCallback implements Api.Cb {
    public final DetailActivity activity;

    public DetailActionCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object o) {
        if (activity.isFinishing()) return;
        activity.order = (Order) o;
        activity.renderOrder();
        activity.showToast("操作成功");
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) DialogUtils.showInfoDialog(activity, "⚠️", "操作失败", message);
    }
}
