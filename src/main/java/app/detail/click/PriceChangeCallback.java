package app.detail.click;

import android.app.Dialog;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/**
 * The result of a new price: the dialog closes and the order shows the worker's pending request, or the price the
 * publisher set.
 */
public final class PriceChangeCallback implements Api.Cb {
    public final DetailActivity activity;
    public final Dialog dialog;

    public PriceChangeCallback(DetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void ok(Object o) {
        if (activity.isFinishing()) return;
        dialog.dismiss();
        activity.order = (Order) o;
        activity.renderOrder();
        activity.showToast(activity.isWorker ? "改价申请已提交，等待用户确认" : "订单金额已调整");
    }

    /** The dialog stays open with what was typed, so the request can be sent again. */
    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) activity.showToast(message);
    }
}
