/*
 * Receives a device location result and routes it by which constructor built the callback. Each
 * constructor leaves the other screen's field null. With a home screen, the shop list for the
 * current mode is requested, with coordinates only when locating succeeded. With a checkout
 * screen, the coordinates are stored and the waiting action is run.
 */
package app.food.callback;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;

import app.ui.util.UiHelper;

/**
 * 外卖定位结果。首页：按坐标（定位失败则不带坐标）加载当前模式的商家列表。
 * 结算页：记下坐标后执行等待定位的操作。
 */
public final class LocationCallback implements LocationUtil.Cb {
    public final FoodHomeActivity home;
    public final FoodCheckoutActivity checkout;
    public final PendingAction pending;

    public LocationCallback(FoodHomeActivity home) {
        this.home = home;
        this.checkout = null;
        this.pending = null;
    }

    public LocationCallback(FoodCheckoutActivity checkout, PendingAction pending) {
        this.home = null;
        this.checkout = checkout;
        this.pending = pending;
    }

    @Override
    public void ok(double lng, double lat) {
        if (home != null) {
            // Example: lat 31.2 and lng 121.5 give "&lat=31.2&lng=121.5", which loadShops appends
            // after the mode.
            loadShops("&lat=" + lat + "&lng=" + lng);
            return;
        }
        // Cleared before the finishing check, so the flag is reset even when the screen is
        // closing.
        checkout.locating = false;
        if (checkout.isFinishing()) return;
        checkout.latitude = lat;
        checkout.longitude = lng;
        pending.run();
    }

    @Override
    public void fail(String message) {
        if (home != null) {
            // A failed location still loads shops, just without coordinates.
            loadShops("");
            return;
        }
        checkout.locating = false;
        if (checkout.isFinishing()) return;
        UiHelper.showErrorTip(checkout, "定位失败，请检查定位权限后重试");
    }

    private void loadShops(String coordinates) {
        if (home.isFinishing()) return;
        String path = "/api/food/shops?mode=" + home.mode + coordinates;
        Api.run(() -> Api.request("GET", path, null), new HomeShopsCallback(home));
    }
}
