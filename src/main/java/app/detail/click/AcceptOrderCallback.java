/*
 * Handles the server reply to grabbing an order on the detail screen. On success it stores the
 * returned order on the activity, marks it accepted, re-renders it and shows a toast. A failure
 * with only a message shows a plain alert; a failure that also carries a second string shows a
 * reason dialog through OrderHelper.
 */
package app.detail.click;

import app.leaderboard.OrderHelper;
import app.support.DialogUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

public final class AcceptOrderCallback implements Api.Cb {
    public final DetailActivity activity;

    public AcceptOrderCallback(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public void ok(Object o) {
        Api.AcceptResult acceptResult = (Api.AcceptResult) o;
        Order order = acceptResult.order;
        DetailActivity detailActivity = this.activity;
        detailActivity.order = order;
        detailActivity.accepted = true;
        detailActivity.renderOrder();
        detailActivity.showToast("抢单成功，请尽快联系对方");
        // When the reply flags a random spot check, a face-verification prompt follows the toast;
        // its confirm action is DetailActionRunnable in mode 1.
        if (acceptResult.spotCheck) {
            DialogUtils.showConfirmDialog(detailActivity, "🎲", "随机人脸抽检", "为防止他人代接单，平台随机核验接单师傅身份。\n\n本次订单已正常接单，抽检不影响服务进行；\n请在 48 小时内完成核验，逾期可能影响后续接单，请及时完成。", "立即核验", true, new DetailActionRunnable(detailActivity, 1));
        }
    }

    @Override
    public void fail(String str) {
        DetailActivity.showAlert(this.activity, "抢单失败", str);
    }

    @Override
    public void fail(String str, String str2) {
        OrderHelper.showReasonDialog(this.activity, "抢单失败", str, str2);
    }
}
