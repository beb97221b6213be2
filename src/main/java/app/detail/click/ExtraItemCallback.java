package app.detail.click;

import app.support.DialogUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

/** The worker withdrew an extra service: the order is loaded again so the item shows its new state. */
public final class ExtraItemCallback implements Api.Cb {
    public final DetailActivity activity;

    public ExtraItemCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object o) {
        if (activity.isFinishing()) return;
        activity.showToast("附加服务已撤回");
        activity.requestDetailUpdate(activity.order.id);
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) DialogUtils.showInfoDialog(activity, "⚠️", "撤回失败", message);
    }
}
