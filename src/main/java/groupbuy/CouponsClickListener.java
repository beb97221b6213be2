/*
 * Maps the coupons screen's buttons to the activity: action 0 finishes it and reload buttons call
 * loadCoupons.
 */
package groupbuy;

import android.view.View;

import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;

/** Buttons of the group-buy coupons screen: 0 goes back, 1 loads the coupons again. */
public final class CouponsClickListener implements View.OnClickListener {
    public final GroupBuyCouponsActivity activity;
    public final int action;

    public CouponsClickListener(GroupBuyCouponsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // Only 0 is tested, so any other action value reloads.
        if (action == 0) {
            activity.finish();
        } else {
            activity.loadCoupons();
        }
    }
}
