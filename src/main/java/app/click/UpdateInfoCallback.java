/*
 * Applies the tab list only when the top activity is a MainActivity that is not finishing and the
 * answer has a non-empty "tabs" array. A "hall" entry switches every listener to the worker path.
 * Each of the four bottom views is then shown or hidden by whether its key is listed, and gets a
 * new click listener for its position.
 */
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
 * 底部导航配置：后端按身份下发要显示的入口（{"tabs": ["home", "orders", "messages", "mine"]}，师傅为
 * ["hall", "orders", ...]），前台主界面据此显示或隐藏四个底部入口；师傅的入口通往接单大厅等师傅页
 * （showTabFragment），用户的通往用户页（selectTab）。没有下发入口时保持布局原样。
 */
public final class UpdateInfoCallback implements Api.Cb {
    /**
     * View ids of positions 0 to 3; show and the worker click loop both index into this array.
     */
    private static final int[] NAV = {R.id.nav_orders, R.id.nav_contact, R.id.nav_messages, R.id.nav_mine};

    @Override
    public void ok(Object data) {
        Activity top = Notifier.topActivity();
        // Answers that arrive while another screen is on top are dropped, not queued.
        if (!(top instanceof MainActivity) || top.isFinishing() || !(data instanceof JsonObject)) return;
        JsonObject config = (JsonObject) data;
        if (!config.has("tabs") || !config.get("tabs").isJsonArray()) return;
        JsonArray tabs = config.getAsJsonArray("tabs");
        if (tabs.size() == 0) return;
        MainActivity main = (MainActivity) top;
        // Example: ["hall","orders"] makes worker true, shows positions 0 and 1 and hides 2 and 3.
        boolean worker = listed(tabs, "hall");
        // The four entries of the bottom bar, in the order selectTab and showTabFragment number them.
        show(main, NAV[0], tabs, worker ? "hall" : "home", 0, worker);
        show(main, NAV[1], tabs, "orders", 1, worker);
        show(main, NAV[2], tabs, "messages", 2, worker);
        show(main, NAV[3], tabs, "mine", 3, worker);
    }

    private static void show(MainActivity activity, int viewId, JsonArray tabs, String key, int pos, boolean worker) {
        View tab = activity.findViewById(viewId);
        if (tab == null) return;
        tab.setVisibility(listed(tabs, key) ? View.VISIBLE : View.GONE);
        // Worker clicks call showTabFragment and mark only the clicked entry as selected; user
        // clicks go to MainClickListener with the same position.
        tab.setOnClickListener(worker ? v -> {
            activity.showTabFragment(pos);
            // The chosen entry is marked, as selectTab marks the user's.
            for (int i = 0; i < NAV.length; i++) activity.findViewById(NAV[i]).setSelected(i == pos);
        } : new MainClickListener(activity, pos));
    }

    private static boolean listed(JsonArray tabs, String key) {
        for (int i = 0; i < tabs.size(); i++) {
            // Entries that are not primitives, such as objects or arrays, are skipped rather than
            // read.
            if (tabs.get(i).isJsonPrimitive() && key.equals(tabs.get(i).getAsString())) return true;
        }
        return false;
    }

    @Override
    public void fail(String msg) {
        // 静默：拉取失败时沿用布局里的导航
    }
}
