/*
 * Reports the result of a go-online request with an info dialog, passing the server's error text
 * through on failure. Both paths do nothing if the activity is already finishing or destroyed.
 */
package app.leaderboard;

import android.app.Activity;

import com.zennerix.app.data.Api;

import app.support.DialogUtils;

public final class OnlineCallback implements Api.Cb {
    public final Activity activity;
    public OnlineCallback(Activity activity) { this.activity = activity; }
    @Override public void ok(Object data) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        DialogUtils.showInfoDialog(activity, "✅", "已上线开工", "现在可以返回接单大厅抢单了。");
    }
    @Override public void fail(String error) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        DialogUtils.showInfoDialog(activity, "⚠️", "上线失败", error);
    }
}
