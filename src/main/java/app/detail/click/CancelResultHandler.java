package app.detail.click;

import app.support.DialogUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/** The cancel confirmed from the cancel quote was sent: the returned order is shown, cancelled or waiting for the other side. */
public final class CancelResultHandler implements Api.Cb {
    public final CancelQuoteCallback quote;

    public CancelResultHandler(CancelQuoteCallback quote) {
        this.quote = quote;
    }

    @Override
    public void ok(Object o) {
        DetailActivity activity = quote.activity;
        if (activity.isFinishing()) return;
        Order order = (Order) o;
        activity.order = order;
        activity.renderOrder();
        activity.showToast("cancelled".equals(order.status) ? "订单已取消" : "取消申请已提交，等待对方确认");
    }

    @Override
    public void fail(String message) {
        if (!quote.activity.isFinishing()) DialogUtils.showInfoDialog(quote.activity, "⚠️", "取消失败", message);
    }
}
