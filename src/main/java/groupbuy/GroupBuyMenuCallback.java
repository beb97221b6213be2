/*
 * Rebuilds the activity's shared tabs list from the response's menus array, then always calls
 * renderTabs so the tab row matches the list. Elements that are not objects, or that lack a usable
 * key or title, are skipped. If nothing survives, the three defaults are used, the same set that
 * fail installs. Both paths return early while the activity is finishing and clear tabs before
 * adding, so a repeated answer never duplicates tabs.
 */
package groupbuy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;

import app.groupbuy.MenuItem;

/**
 * 团购频道菜单：用后端菜单重建标签行；菜单为空或请求失败时用「精选 / 分类 / 全部」三个默认标签。
 */
public final class GroupBuyMenuCallback implements Api.Cb {
    public final GroupBuyHomeActivity activity;

    public GroupBuyMenuCallback(GroupBuyHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        activity.tabs.clear();
        JsonObject menus = data instanceof JsonObject ? (JsonObject) data : new JsonObject();
        // An answer that is not an object, or that has no menus array, yields an empty list and so
        // the defaults.
        JsonArray list = menus.has("menus") && menus.get("menus").isJsonArray() ? menus.getAsJsonArray("menus") : new JsonArray();
        for (JsonElement element : list) {
            if (!element.isJsonObject()) continue;
            JsonObject item = element.getAsJsonObject();
            // The key is "key", else the "target" screen under the "groupbuy." prefix, else "id";
            // the title falls back to "label".
            String key = GroupBuyHomeActivity.optString("key", item);
            String target = GroupBuyHomeActivity.optString("target", item);
            // Example: target "hot" becomes "groupbuy.hot", while "groupbuy.hot" is kept as it is.
            if (key.isEmpty() && !target.isEmpty()) key = target.startsWith("groupbuy.") ? target : "groupbuy." + target;
            if (key.isEmpty()) key = GroupBuyHomeActivity.optString("id", item);
            String title = GroupBuyHomeActivity.optString("title", item);
            if (title.isEmpty()) title = GroupBuyHomeActivity.optString("label", item);
            // An item needs both a key and a title after the fallbacks, or it is dropped.
            if (!key.isEmpty() && !title.isEmpty()) activity.tabs.add(new MenuItem(key, title));
        }
        if (activity.tabs.isEmpty()) addDefaults();
        GroupBuyHomeActivity.renderTabs(activity);
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        activity.tabs.clear();
        addDefaults();
        GroupBuyHomeActivity.renderTabs(activity);
    }

    private void addDefaults() {
        activity.tabs.add(new MenuItem("groupbuy.featured", "精选"));
        activity.tabs.add(new MenuItem("groupbuy.categories", "分类"));
        activity.tabs.add(new MenuItem("groupbuy.all", "全部"));
    }
}
