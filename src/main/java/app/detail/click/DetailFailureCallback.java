package app.detail.click;

import app.support.DialogUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/**
 * The result of a request the other side has to answer (the worker asking to give the order back, the user
 * proposing a negotiated cancel or asking a refund): the order is loaded again to show the request, or that a cancel
 * it needed no answer for went through; a failure is explained.
 */
public final class DetailFailureCallback implements Api.Cb {
    public final DetailActivity activity;

    public DetailFailureCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object o) {
        if (activity.isFinishing()) return;
        activity.showToast("cancelled".equals(((Order) o).status) ? "订单已取消" : "已提交，等待对方确认");
        activity.requestDetailUpdate(activity.order.id);
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) DialogUtils.showInfoDialog(activity, "⚠️", "提交失败", message);
    }
}
