/*
 * Api callback for one coupon claim. Both paths do nothing once the activity is finishing.
 */
package callback;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.coupon.CouponsActivity;

import app.ui.util.UiHelper;

/** Result of claiming a coupon: the list reloads; on failure the claim button works again. */
public final class CouponRedeemCallback implements Api.Cb<Object> {
    public final CouponsActivity activity;
    public final TextView button;

    public CouponRedeemCallback(CouponsActivity activity, TextView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, "领取成功");
        activity.loadCoupons();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        // Re-enabling lets the user retry the claim; the success path leaves the button's state to
        // the reload.
        button.setEnabled(true);
        UiHelper.showErrorTip(activity, message);
    }
}
