/*
 * Applies the header response to the home screen. A non-empty city replaces the title unless the
 * user picked a city by hand, and the notification button is marked selected when the unread count
 * is above zero. Data that is not a JsonObject, or a detached fragment, is ignored, and a failure
 * changes nothing.
 */
package app.home;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;

/**
 * 首页头部信息：按定位得到的城市更新标题（手动选过城市时不改），有未读通知时标记通知按钮。
 */
public final class HomeHeaderCallback implements Api.Cb {
    public final HomeFragment fragment;
    public final View notificationButton;
    public final TextView cityTitle;

    public HomeHeaderCallback(HomeFragment fragment, View notificationButton, TextView cityTitle) {
        this.fragment = fragment;
        this.notificationButton = notificationButton;
        this.cityTitle = cityTitle;
    }

    @Override
    public void ok(Object data) {
        if (!fragment.isAdded() || !(data instanceof JsonObject)) return;
        JsonObject result = (JsonObject) data;
        // A missing or JSON-null city gives an empty string, which leaves the title as it is.
        String city = result.has("city") && !result.get("city").isJsonNull() ? result.get("city").getAsString() : "";
        if (cityTitle != null && !city.isEmpty() && !Prefs.get().isManualCity()) cityTitle.setText(city);
        int unread = result.has("unread") && !result.get("unread").isJsonNull() ? result.get("unread").getAsInt() : 0;
        // An unread count of 0, or a missing one, clears the selected state.
        if (notificationButton != null) notificationButton.setSelected(unread > 0);
    }

    @Override
    public void fail(String msg) {
        // 静默：头部保持布局里的城市和通知按钮
    }
}
