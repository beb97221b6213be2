package app.drawable;

import android.view.View;

import com.zennerix.app.ui.gig.LeaderboardActivity;

/**
 * The leaderboard's buttons, by kind: 0 back, 1 reload the board, 2 and 3 rank by finished
 * orders or by earnings, 4 and 5 today's or this week's board. select(i) picks the tab i of
 * those four (0 done, 1 earnings, 2 today, 3 week).
 */
public final class RefreshCallback implements View.OnClickListener {
    public final LeaderboardActivity activity;
    public final int kind;

    public RefreshCallback(LeaderboardActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            activity.finish();
        } else if (kind == 1) {
            activity.loadLeaderboard();
        } else {
            select(kind - 2);
        }
    }

    public void select(int tab) {
        switch (tab) {
            case 0:
                activity.mode = "done";
                break;
            case 1:
                activity.mode = "earn";
                break;
            case 2:
                activity.period = "today";
                break;
            default:
                activity.period = "week";
        }
        activity.updateTabs();
        activity.loadLeaderboard();
    }
}
