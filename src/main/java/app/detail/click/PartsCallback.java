package app.detail.click;

import android.app.AlertDialog;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

/** A review of the other side of the order was sent: the review dialog closes and the order is loaded again. */
public final class PartsCallback implements Api.Cb {
    public final DetailActivity activity;
    public final AlertDialog dialog;

    public PartsCallback(DetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void ok(Object o) {
        if (activity.isFinishing()) return;
        dialog.dismiss();
        activity.showToast("评价已提交，感谢反馈");
        activity.requestDetailUpdate(activity.order.id);
    }

    /** The dialog stays open with the chosen stars and tags, so it can be sent again. */
    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) activity.showToast("评价失败：" + message);
    }
}
