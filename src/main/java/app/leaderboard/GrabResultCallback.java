/*
 * Interprets the order returned by a grab request and tells the user the outcome. If the accepter
 * matches the current user id, the grab succeeded. If someone else accepted the order, the grab
 * failed. If there is no accepter, or the request itself failed, the result is unknown, so an
 * uncertain-result dialog appears and OrderHelper.failTask runs.
 */
package app.leaderboard;

import android.app.Activity;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import app.support.DialogUtils;

public final class GrabResultCallback implements Api.Cb {
    public final Activity activity; public final boolean showSuccess;
    public GrabResultCallback(boolean showSuccess, Activity activity) { this.activity = activity; this.showSuccess = showSuccess; }
    @Override public void ok(Object data) {
        Order order = (Order) data;
        // Every UI step is skipped once the activity is finishing or destroyed, because no dialog
        // may be attached to a window that is going away.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        String uid = Api.myId();
        if (order.accepter != null && uid != null && uid.equals(order.accepter.openid)) {
            OrderHelper.showGrabSuccess(activity, showSuccess, false);
        } else if (order.accepter != null) {
            OrderHelper.showReasonDialog(activity, "抢单失败", "该需求已被接走或不可接单", "");
        } else {
            DialogUtils.showInfoDialog(activity, "📵", "未能确认抢单结果", "当前网络不稳定，暂时无法确认是否抢单成功。\n\n列表已为你刷新，确认后可重新抢单。");
            // The shared hook is guarded so that an exception thrown inside it cannot escape this
            // callback.
            if (OrderHelper.failTask != null) { try { OrderHelper.failTask.run(); } catch (Exception ignore) { } }
        }
    }
    @Override public void fail(String error) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        DialogUtils.showInfoDialog(activity, "📵", "未能确认抢单结果", "当前网络不稳定，暂时无法确认是否抢单成功。\n\n请切换网络或下拉刷新列表后查看。");
        if (OrderHelper.failTask != null) { try { OrderHelper.failTask.run(); } catch (Exception ignore) { } }
    }
}
