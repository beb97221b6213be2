package app.net;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.ShopActivity;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

/** A shop item was bought from the wallet balance: tells so and reloads balance and coverage. */
public final class ShopCallback implements Api.Cb {
    public final ShopActivity activity;

    public ShopCallback(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, "购买成功");
        activity.load();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        DialogUtils.showInfoDialog(activity, "⚠️", "购买失败", message);
    }
}
