package app.grab;

import android.content.Intent;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.address.AddressesActivity;
import com.zennerix.app.ui.hall.GrabSettingsActivity;

import java.util.function.Consumer;

import app.ui.util.UiHelper;

/**
 * Result of a grab-settings picker. Mode 2 sets the minimum reward, 1 the maximum reward and 0 the
 * maximum distance, each from the typed number (empty or 0 means no limit). Mode 3 is the home
 * address menu: 0 uses the current fix, 1 picks from the address book, 2 locates and lists the
 * places nearby.
 */
public final class PickerCallback implements Consumer, LocationUtil.Cb {
    public final GrabSettingsActivity activity;
    public final int mode;
    /** The home-address row being served by the running location request. */
    public int homeChoice;

    public PickerCallback(GrabSettingsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void accept(Object result) {
        if (mode == 3) {
            homeChoice = (Integer) result;
            if (homeChoice == 1) {
                activity.startActivityForResult(new Intent(activity, AddressesActivity.class).putExtra("pick", true), 1);
            } else {
                LocationUtil.locateFresh(activity, this);
            }
            return;
        }
        String text = result == null ? "" : result.toString().trim();
        double value;
        try {
            value = text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            value = -1;
        }
        if (value < 0) {
            UiHelper.showErrorTip(activity, "请输入有效的数字");
            return;
        }
        if (mode == 2) {
            activity.minPrice = value;
        } else if (mode == 1) {
            activity.maxPrice = value;
        } else {
            activity.maxDistance = value;
        }
        activity.refreshPriceTexts();
    }

    @Override
    public void ok(double lng, double lat) {
        activity.latitude = lat;
        activity.longitude = lng;
        if (homeChoice == 0) {
            UiHelper.showErrorTip(activity, "已将当前位置设为家庭地址");
            activity.fetchNearbyTasks();
        } else {
            Api.run(() -> Api.request("GET", "/api/geo/nearby?lat=" + lat + "&lng=" + lng, null),
                    new NearbyAddressCallback(activity));
        }
    }

    @Override
    public void fail(String message) {
        UiHelper.showErrorTip(activity, "定位失败，请检查定位权限后重试");
    }
}
