/*
 * Handles the reply to submitting finished work. Success stores and renders the returned order and
 * says it now waits for the other side's confirmation. A failure coded NEED_DELIVER_CODE opens a
 * dialog asking for the recipient's six-digit delivery code, wired to DetailResultCallback in mode
 * 9 and DetailActionRunnable in mode 16. Every other failure shows an info dialog.
 */
package app.detail.click;

import app.support.DialogHelper;
import app.support.DialogUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

public final class SubmitOrderCallback implements Api.Cb {
    public final DetailActivity activity;

    public SubmitOrderCallback(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public void ok(Object o) {
        Order order = (Order) o;
        DetailActivity detailActivity = this.activity;
        detailActivity.order = order;
        detailActivity.renderOrder();
        detailActivity.showToast("已提交，等待对方确认");
    }

    @Override
    public void fail(String str) {
        DialogUtils.showInfoDialog(this.activity, "⚠️", "操作失败", str);
    }

    @Override
    public void fail(String str, String str2) {
        if ("NEED_DELIVER_CODE".equals(str2)) {
            DialogHelper.showCodeDialog(this.activity, "送件码核验", "请向收件人索取短信中的 6 位「送件码」\n验证通过后才能提交完工", "验证送件码", new DetailResultCallback(this.activity, 9), new DetailActionRunnable(this.activity, 16));
        } else {
            DialogUtils.showInfoDialog(this.activity, "⚠️", "操作失败", str);
        }
    }
}
