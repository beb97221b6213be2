/*
 * Interprets the reply to a delivery-address change on the detail screen. A non-null order in the
 * result means success: it is applied to the activity and a toast confirms it. Otherwise, an
 * ADDRESS_EXTRA_FEE error code opens an info dialog listing the new distance, the old and new fee
 * and the difference, and says the difference cannot be paid online. Any other outcome shows the
 * server message or a default failure text.
 */
package app.detail.click;

import app.support.DialogUtils;
import app.ui.util.UiHelper;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

public final class AddressChangeCallback implements Api.Cb {
    public final DetailActivity activity;

    public AddressChangeCallback(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public void ok(Object o) {
        ChangeAddressResult changeAddressResult = (ChangeAddressResult) o;
        Order order = changeAddressResult.data;
        DetailActivity detailActivity = this.activity;
        if (order != null) {
            DetailActivity.applyOrder(detailActivity, order);
            detailActivity.showToast("送达地址已修改");
            return;
        }
        boolean zEquals = "ADDRESS_EXTRA_FEE".equals(changeAddressResult.errorCode);
        double d = changeAddressResult.newReward;
        if (zEquals) {
            DialogUtils.showInfoDialog(detailActivity, "💳", "新地址需补差价", "新地址配送距离 " + UiHelper.formatAmount(changeAddressResult.distanceKm) + " 公里\n原配送费 ¥" + UiHelper.formatAmount(changeAddressResult.oldReward) + " → 新配送费 ¥" + UiHelper.formatAmount(d) + "\n需补差价 ¥" + UiHelper.formatAmount(changeAddressResult.diff) + "\n\n当前版本暂未接入支付机构官方补差通道，无法在线支付。请联系客服处理，勿通过私下转账代替。");
            return;
        }
        String str = changeAddressResult.message;
        // Null and empty messages both fall back to the default text.
        if (str == null || str.isEmpty()) {
            str = "修改送达地址失败";
        }
        detailActivity.showToast(str);
    }

    @Override
    public void fail(String str) {
        this.activity.showToast(str);
    }
}
