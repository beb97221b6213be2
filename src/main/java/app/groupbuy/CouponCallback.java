package app.groupbuy;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;

import app.ui.util.UiHelper;

/** Result of a group-buy coupon refund request: on success the coupons are loaded again to show it locked. */
public final class CouponCallback implements Api.Cb {
    public final GroupBuyCouponsActivity activity;

    public CouponCallback(GroupBuyCouponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, "退款申请已提交");
        activity.loadCoupons();
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}
