package app.callback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.verify.VerifyActivity;

import app.leaderboard.OrderDialogs;
import tasks.ChoiceItem;

/**
 * A follow-up action after a grab attempt, by kind:
 * 4 shows the worker's order list, 5 opens the deposit payment, 6 goes online from the hall,
 * 7 opens real-name verification.
 * Works as a click listener (banners) and as a Runnable (dialog confirm buttons).
 */
public final class ActionClickListener implements View.OnClickListener, Runnable {
    public final int kind;
    public final Activity activity;
    public final Object payload;

    public ActionClickListener(Activity activity, int kind) {
        this(kind, activity, null);
    }

    public ActionClickListener(int kind, Activity activity, Object payload) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        run();
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showTabFragment(1);
                } else {
                    activity.startActivity(new Intent(activity, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                return;
            case 5:
                // Paying the deposit refreshes the profile, so the next grab sees it.
                OrderDialogs.showDepositDialog(activity, new ChoiceItem(2));
                return;
            case 6:
                if (activity instanceof MainActivity) {
                    MainActivity main = (MainActivity) activity;
                    main.showTabFragment(0);
                    main.homeListFragment.confirmOnlineToggle(true);
                }
                return;
            case 7:
                activity.startActivity(new Intent(activity, VerifyActivity.class));
                return;
        }
    }
}
