/*
 * Stores the incentive status data on the activity and redraws it through loadData; on failure it
 * shows the message instead. Both paths end the refresh spinner, and both do nothing once the
 * activity is finishing or destroyed.
 */
package app.leaderboard;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;
import com.zennerix.app.ui.gig.IncentiveActivity;

import app.ui.util.UiHelper;

/** Takes the incentive campaigns, grouped by status key, and redraws the cards of the current tab. */
public final class ConfigCallback implements Api.Cb {
    public final IncentiveActivity activity;

    public ConfigCallback(IncentiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.refreshLayout.setRefreshing(false);
        // The previous statusData is replaced rather than merged, so loadData sees only this
        // response.
        activity.statusData = (JsonObject) data;
        activity.loadData();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.refreshLayout.setRefreshing(false);
        UiHelper.showErrorTip(activity, message);
    }
}
