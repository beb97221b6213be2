package app.detail.click;

import app.support.DialogUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

/**
 * A material of the order was changed (withdrawn by the worker, or marked paid directly by the user): the order is
 * loaded again so the material shows its new state.
 */
public final class MaterialCallback implements Api.Cb {
    public final DetailActivity activity;

    public MaterialCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object o) {
        if (activity.isFinishing()) return;
        activity.showToast("已更新");
        activity.requestDetailUpdate(activity.order.id);
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) DialogUtils.showInfoDialog(activity, "⚠️", "操作失败", message);
    }
}
