package app.detail.click;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/** The result of the worker withdrawing the quote on a bidding order: the returned order is shown. */
public final class CancelQuoteRequest implements Api.Cb {
    public final DetailActivity activity;

    public CancelQuoteRequest(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object o) {
        activity.order = (Order) o;
        activity.renderOrder();
        activity.showToast("已撤回报价");
    }

    @Override
    public void fail(String message) {
        DetailActivity.showAlert(activity, "撤回报价失败", message);
    }
}
