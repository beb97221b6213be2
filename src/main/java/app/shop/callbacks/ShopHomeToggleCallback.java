/*
 * Completes an open/close toggle request for the shop home screen. On success it records the
 * requested state and re-enables the status chip. It then shows the loading view, reloads the
 * profile through ShopHomeProfileCallback so the labels reflect the server's effective status, and
 * shows a tip. On failure it only re-enables the chip and shows the message. Both paths do nothing
 * once the activity is finishing.
 */
package app.shop.callbacks;

import android.view.View;

import app.net.ApiRequest;
import app.ui.util.UiHelper;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopHomeActivity;

/**
 * 营业打烊回调：接口成功后刷新工作台核心数据。
 */
public final class ShopHomeToggleCallback implements Api.Cb {

    public final ShopHomeActivity activity;
    public final boolean open;

    public ShopHomeToggleCallback(ShopHomeActivity activity, boolean open) {
        this.activity = activity;
        this.open = open;
    }

    @Override public void ok(Object data) {
        if (activity.isFinishing()) {
            return;
        }
        activity.shopOpen = open;
        activity.statusView.setEnabled(true);
        activity.loadingView.setVisibility(View.VISIBLE);
        Api.run(new ApiRequest(20),  new ShopHomeProfileCallback(activity));
        String tip;
        // Opening outside business hours gets a warning instead. The hours are appended in
        // full-width brackets when known, e.g. "（09:00–21:00）".
        if (open && !activity.withinHours) {
            tip = "已设为营业，但当前不在营业时段" + (activity.hoursText.isEmpty() ? "" : "（" + activity.hoursText + "）");
        } else {
            tip = open ? "已恢复营业" : "已打烊，用户端显示休息中";
        }
        UiHelper.showErrorTip(activity, tip);
    }

    @Override public void fail(String m) {
        if (activity.isFinishing()) {
            return;
        }
        activity.statusView.setEnabled(true);
        UiHelper.showErrorTip(activity, m);
    }
}
