package app.detail.click;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/** Shows the order a request returned (a fresh load, or the order after an added item). */
public final class DetailLoadCallback implements Api.Cb {
    public final DetailActivity activity;

    public DetailLoadCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object o) {
        if (activity.isFinishing()) return;
        activity.order = (Order) o;
        activity.renderOrder();
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) activity.showToast(message);
    }
}
