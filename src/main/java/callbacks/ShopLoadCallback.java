/*
 * Api callback that stores the decoration data on ShopDecorActivity and then redraws it. ok picks
 * the category in a fixed order: the applied one if present, else the current selection if
 * findShop still finds it, else the first JSON object in the category list. The template is then
 * matched within that category. The list, templates, banner and status are rendered from these
 * fields, so the render calls must come last.
 */
package callbacks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopDecorActivity;

import app.ui.util.UiHelper;

/**
 * Fills the decoration screen from {"shopName", "categories": [{id, name, templates: [...]}],
 * "applied": {categoryId, templateId, templateName, categoryName, notice} or null}. The applied
 * template is preselected; without one the first category's first template is.
 */
public final class ShopLoadCallback implements Api.Cb {
    public final ShopDecorActivity activity;

    public ShopLoadCallback(ShopDecorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        ShopDecorActivity a = activity;
        if (a.isFinishing()) return;
        JsonObject data = (JsonObject) result;
        String shopName = UiHelper.optString("shopName", data);
        // An empty name keeps the earlier default rather than blanking it.
        if (!shopName.isEmpty()) a.defaultShopName = shopName;
        a.shopList = UiHelper.optJsonArray("categories", data);
        a.appliedTemplate = data.has("applied") && data.get("applied").isJsonObject() ? data.getAsJsonObject("applied") : null;
        if (a.appliedTemplate != null) {
            a.selectedShopId = UiHelper.optString("categoryId", a.appliedTemplate);
            a.selectedTemplateId = UiHelper.optString("templateId", a.appliedTemplate);
        }
        // Covers both no applied template and an applied or earlier category that is no longer in
        // the list.
        if (a.findShop(a.selectedShopId) == null) {
            for (JsonElement e : a.shopList) {
                if (e.isJsonObject()) {
                    a.selectedShopId = UiHelper.optString("id", e.getAsJsonObject());
                    break;
                }
            }
        }
        JsonArray templates = ShopDecorActivity.getTemplates(a.findShop(a.selectedShopId));
        a.shopInfo = null;
        // The first template object is taken as a fallback, then replaced by one whose id matches
        // selectedTemplateId: with templates A, B, C and B selected, shopInfo ends as B; with no
        // match it stays A.
        for (JsonElement e : templates) {
            if (e.isJsonObject() && (a.shopInfo == null
                    || UiHelper.optString("id", e.getAsJsonObject()).equals(a.selectedTemplateId))) {
                a.shopInfo = e.getAsJsonObject();
            }
        }
        // Rewriting the id from the chosen template keeps selectedTemplateId consistent when the
        // old id was not found, and empties it when the category has no templates.
        a.selectedTemplateId = a.shopInfo == null ? "" : UiHelper.optString("id", a.shopInfo);
        a.renderShopList();
        a.renderTemplates();
        a.renderBanner();
        ShopDecorActivity.refreshStatus(a);
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}
