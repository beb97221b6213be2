/*
 * Maps a button's action code to a screen step: closing the screen, or switching to tab 0 or tab
 * 1.
 */
package app.coupon;

import android.view.View;

import com.zennerix.app.ui.coupon.CouponsActivity;

/** Buttons of the coupons screen: 0 goes back, 1 shows the claimable coupons, 2 the user's own. */
public final class CouponClickListener implements View.OnClickListener {
    public final CouponsActivity activity;
    public final int action;

    public CouponClickListener(CouponsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.selectTab(0);
                return;
            // Any action other than 0 and 1, negative ones included, selects the user's own
            // coupons.
            default:
                activity.selectTab(1);
        }
    }
}
