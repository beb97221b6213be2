package app.food.callback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodHomeActivity;

import java.util.ArrayList;

/**
 * The food channel's menu ({menus: [{key or target, title}]}) becomes the tab row. Keys are mapped onto the
 * home screen's modes the way the shop list's secondaryMenu is; "orders" is kept as a tab that
 * opens the orders screen. Default tabs the menu lacks are added after it. An empty menu or a
 * failure leaves the tabs as they are.
 */
public final class HomeLoadCallback implements Api.Cb {
    public final FoodHomeActivity activity;

    public HomeLoadCallback(FoodHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        FoodHomeActivity a = activity;
        JsonObject result = (JsonObject) data;
        if (a.isFinishing() || !result.has("menus") || !result.get("menus").isJsonArray()) {
            return;
        }
        ArrayList<CuisineTab> tabs = new ArrayList<>();
        for (JsonElement element : result.getAsJsonArray("menus")) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject item = element.getAsJsonObject();
            String key = FoodHomeActivity.jsonString("key", item).trim();
            if (key.isEmpty()) {
                key = FoodHomeActivity.jsonString("target", item).trim();
            }
            if (key.isEmpty()) {
                key = FoodHomeActivity.jsonString("id", item).trim();
            }
            if ("categories".equals(key) || "featured".equals(key)) {
                key = "category";
            }
            if ("recommend".equals(key)) {
                key = "shops";
            }
            String label = FoodHomeActivity.jsonString("label", item).trim();
            if (label.isEmpty()) {
                label = FoodHomeActivity.jsonString("title", item).trim();
            }
            if (label.isEmpty()) {
                label = FoodHomeActivity.tabLabel(key);
            }
            if (label.isEmpty() || (!"orders".equals(key) && FoodHomeActivity.tabLabel(key).isEmpty())
                    || FoodHomeActivity.containsTab(key, tabs)) {
                continue;
            }
            tabs.add(new CuisineTab(key, label));
        }
        if (tabs.isEmpty()) {
            return;
        }
        for (CuisineTab tab : FoodHomeActivity.defaultTabs()) {
            if (!FoodHomeActivity.containsTab(tab.key, tabs)) {
                tabs.add(tab);
            }
        }
        a.tabs = tabs;
        a.buildTabs();
    }

    @Override
    public void fail(String message) {
        // The default tabs stay; the shop list has its own error state.
    }
}
