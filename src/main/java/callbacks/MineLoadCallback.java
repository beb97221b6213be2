package callbacks;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMineActivity;

import app.ui.util.UiHelper;

/**
 * Fills the profile card of the merchant's "mine" screen from {"profile": {...}}: the shop name,
 * its address, whether it is open now, and its hours.
 */
public final class MineLoadCallback implements Api.Cb {
    public final ShopMineActivity activity;

    public MineLoadCallback(ShopMineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        ShopMineActivity a = activity;
        if (a.isFinishing()) return;
        JsonObject data = (JsonObject) result;
        JsonObject p = data != null && data.has("profile") && data.get("profile").isJsonObject()
                ? data.getAsJsonObject("profile") : new JsonObject();
        String name = ShopMineActivity.readString("shopName", p);
        a.profileNameView.setText(name.isEmpty() ? "未设置门店名称" : name);
        String address = ShopMineActivity.readString("address", p);
        a.profileSubtitleView.setText(address.isEmpty() ? "点击完善门店档案" : address);
        // The server's effective status wins; without it the merchant's open flag decides.
        String status = ShopMineActivity.readString("effectiveStatus", p);
        boolean open = status.isEmpty() ? !p.has("open") || p.get("open").getAsBoolean() : "open".equals(status);
        a.profileStatView.setText(open ? "营业中" : "休息中");
        String openTime = ShopMineActivity.readString("openTime", p);
        a.profileCountView.setText(openTime.isEmpty() ? "" : openTime + "–" + ShopMineActivity.readString("closeTime", p));
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}
