/*
 * Reports the result of a shift signup. On success it shows a tip and calls reload so the shift
 * appears as signed up; on failure it shows the message. Nothing runs if the activity is finishing
 * or destroyed.
 */
package app.leaderboard;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.gig.IncentiveActivity;

import app.ui.util.UiHelper;

/** 激励时段报名结果：成功后提示并重新加载，使该时段显示为已报名；失败时提示原因。 */
public final class ResultHandler implements Api.Cb {
    public final IncentiveActivity activity;

    public ResultHandler(IncentiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        UiHelper.showErrorTip(activity, "报名成功");
        activity.reload();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        UiHelper.showErrorTip(activity, message);
    }
}
