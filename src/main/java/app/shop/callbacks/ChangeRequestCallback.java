package app.shop.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStoreActivity;

import app.ui.util.UiHelper;

/** Result of a store change request: change mode ends and the store is loaded again, or the reason is shown. */
public final class ChangeRequestCallback implements Api.Cb {
    public final ShopStoreActivity activity;

    public ChangeRequestCallback(ShopStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        activity.changeMode = false;
        UiHelper.showErrorTip(activity, "变更申请已提交，平台审核通过后生效");
        activity.loadStoreInfo();
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}
