package app.shop.callbacks;

import android.view.View;

import com.zennerix.app.ui.shop.ShopReviewsActivity;

/** Buttons of the reviews screen: 0 closes it, 1 loads the next page of reviews. */
public final class LoadMoreClickListener implements View.OnClickListener {
    public final ShopReviewsActivity activity;
    public final int action;

    public LoadMoreClickListener(ShopReviewsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            activity.finish();
        } else {
            activity.loadReviews(false);
        }
    }
}
