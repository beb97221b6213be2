package app.click;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Notifier;
import com.zennerix.app.ui.MainActivity;

/**
 * 底部导航配置：后端按身份下发要显示的入口（{"tabs": ["home", "orders", "messages", "mine"]}），
 * 前台主界面据此显示或隐藏四个底部入口。没有下发入口时保持布局原样。
 */
public final class UpdateInfoCallback implements Api.Cb {

    @Override
    public void ok(Object data) {
        Activity top = Notifier.topActivity();
        if (!(top instanceof MainActivity) || top.isFinishing() || !(data instanceof JsonObject)) return;
        JsonObject config = (JsonObject) data;
        if (!config.has("tabs") || !config.get("tabs").isJsonArray()) return;
        JsonArray tabs = config.getAsJsonArray("tabs");
        if (tabs.size() == 0) return;
        // The four entries of the bottom bar, in the order selectTab numbers them.
        show(top, R.id.nav_orders, tabs, "home");
        show(top, R.id.nav_contact, tabs, "orders");
        show(top, R.id.nav_messages, tabs, "messages");
        show(top, R.id.nav_mine, tabs, "mine");
    }

    private static void show(Activity activity, int viewId, JsonArray tabs, String key) {
        View tab = activity.findViewById(viewId);
        if (tab == null) return;
        boolean listed = false;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).isJsonPrimitive() && key.equals(tabs.get(i).getAsString())) listed = true;
        }
        tab.setVisibility(listed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void fail(String msg) {
        // 静默：拉取失败时沿用布局里的导航
    }
}
