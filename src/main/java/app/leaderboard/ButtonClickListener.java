package app.leaderboard;

import android.view.View;

import com.zennerix.app.ui.gig.IncentiveActivity;

/** Buttons of the incentive screen: 0 goes back, 1 loads the next page of reward records. */
public final class ButtonClickListener implements View.OnClickListener {
    public final IncentiveActivity activity;
    public final int action;

    public ButtonClickListener(IncentiveActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            activity.finish();
        } else {
            activity.loadPage(false);
        }
    }
}
