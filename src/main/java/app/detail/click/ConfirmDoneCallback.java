package app.detail.click;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import app.support.DialogUtils;

/** Result of the user confirming that the order is done: the returned order is shown. */
public final class ConfirmDoneCallback implements Api.Cb {
    public final DetailActivity activity;

    public ConfirmDoneCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object o) {
        activity.order = (Order) o;
        activity.renderOrder();
        activity.showToast("已确认完成");
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) {
            return;
        }
        DialogUtils.showInfoDialog(activity, "⚠️", "操作失败", message);
    }
}
