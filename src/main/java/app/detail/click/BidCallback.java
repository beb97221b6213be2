package app.detail.click;

import app.leaderboard.OrderHelper;
import app.support.DialogUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Bid;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/** The worker's quote on a bidding order was sent (bid is the earlier quote, null for a first one): the order is shown again. */
public final class BidCallback implements Api.Cb {
    public final DetailActivity activity;
    public final Bid bid;

    public BidCallback(DetailActivity activity, Bid bid) {
        this.activity = activity;
        this.bid = bid;
    }

    @Override
    public void ok(Object o) {
        if (activity.isFinishing()) return;
        activity.order = (Order) o;
        activity.renderOrder();
        activity.showToast(bid == null ? "报价已提交，等待用户选择" : "报价已修改");
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) DialogUtils.showInfoDialog(activity, "⚠️", "报价失败", message);
    }

    /** A refusal with a reason code gets its dialog (an unverified worker is offered 去认证). */
    @Override
    public void fail(String message, String code) {
        OrderHelper.showReasonDialog(activity, "报价失败", message, code);
    }
}
