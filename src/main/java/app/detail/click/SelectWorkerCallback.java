/*
 * Handles the reply to choosing a worker for an order. The returned order replaces the activity's
 * copy, accepted is cleared, the screen re-renders and a toast asks the user to complete payment.
 * A failure shows an info dialog.
 */
package app.detail.click;

import app.support.DialogUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

public final class SelectWorkerCallback implements Api.Cb {
    public final DetailActivity activity;

    public SelectWorkerCallback(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public void ok(Object o) {
        Order order2 = (Order) o;
        DetailActivity detailActivity = this.activity;
        detailActivity.order = order2;
        detailActivity.accepted = false;
        detailActivity.renderOrder();
        detailActivity.showToast("已选择师傅，请完成支付");
    }

    @Override
    public void fail(String str) {
        DialogUtils.showInfoDialog(this.activity, "⚠️", "选择失败", str);
    }
}
