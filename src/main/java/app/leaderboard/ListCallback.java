package app.leaderboard;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;
import com.zennerix.app.ui.gig.IncentiveActivity;

import app.ui.util.UiHelper;

/** Takes the peak shifts and the worker's signup, and redraws the shift cards above the campaigns. */
public final class ListCallback implements Api.Cb {
    public final IncentiveActivity activity;

    public ListCallback(IncentiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.shiftsData = (JsonObject) data;
        activity.loadData();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        UiHelper.showErrorTip(activity, message);
    }
}
