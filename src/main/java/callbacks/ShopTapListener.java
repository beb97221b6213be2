/*
 * Handles taps on the shop decoration screen's buttons, chosen by action: 0 closes the screen and
 * any other value applies the selected template. Applying first requires the activity's shopInfo
 * and a non-empty selectedTemplateId. It refuses a template whose id equals appliedTemplate's
 * templateId, then posts categoryId and templateId to the merchant decor endpoint through Api.run.
 * The result arrives on the main thread, where success replaces appliedTemplate and redraws
 * status, templates and banner.
 */
package callbacks;

import android.view.View;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopDecorActivity;

import app.ui.util.UiHelper;

/** Buttons of the decoration screen: 0 closes it, 1 applies the selected template to the shop. */
public final class ShopTapListener implements View.OnClickListener {
    public final ShopDecorActivity activity;
    public final int action;

    public ShopTapListener(ShopDecorActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        ShopDecorActivity a = activity;
        if (action == 0) {
            a.finish();
            return;
        }
        if (a.shopInfo == null || a.selectedTemplateId.isEmpty()) {
            UiHelper.showErrorTip(a, "请先选择一个模板");
            return;
        }
        if (a.appliedTemplate != null && a.selectedTemplateId.equals(UiHelper.optString("templateId", a.appliedTemplate))) {
            UiHelper.showErrorTip(a, "已在使用此模板");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("categoryId", a.selectedShopId);
        body.addProperty("templateId", a.selectedTemplateId);
        // Disabled before the request so repeated taps can't post twice; both callbacks re-enable
        // it unless the activity is finishing.
        a.applyButton.setEnabled(false);
        Api.run(() -> Api.merchant("POST", "/decor/apply", body), new Api.Cb<JsonObject>() {
            @Override
            public void ok(JsonObject result) {
                if (a.isFinishing()) return;
                a.applyButton.setEnabled(true);
                // A missing or non-object "applied" sets appliedTemplate to null, so tapping the
                // same template again is no longer refused.
                a.appliedTemplate = result.has("applied") && result.get("applied").isJsonObject()
                        ? result.getAsJsonObject("applied") : null;
                ShopDecorActivity.refreshStatus(a);
                a.renderTemplates();
                a.renderBanner();
                UiHelper.showErrorTip(a, "装修已应用，用户端已同步");
            }

            @Override
            public void fail(String message) {
                if (a.isFinishing()) return;
                a.applyButton.setEnabled(true);
                UiHelper.showErrorTip(a, message);
            }
        });
    }
}
