/*
 * Builds the service-assurance text for the detail screen from an API response and shows it in an
 * info dialog, or shows a toast if the request fails. The text joins a fixed platform heading,
 * policy lines fetched separately through Api.metaPolicies, and four strings read from the
 * response's "assurance" object.
 */
package app.detail.click;

import com.zennerix.app.data.Api;
import app.support.DialogUtils;
import com.zennerix.app.ui.detail.DetailActivity;
import app.ui.dispatch.TextStyler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** 获取保障回調 */
public final class AssuranceCallback implements Api.Cb {
    public final DetailActivity activity;

    public AssuranceCallback(DetailActivity a) { activity = a; }

    @Override public void ok(Object v) {
        JsonObject a = ((JsonObject) v).getAsJsonObject("assurance");
        StringBuilder sb = new StringBuilder();
        sb.append("平台说明（撮合平台：实名认证、自愿接单、交易分账）\n");
        // Policy lines appended before an exception stay in the text, and the dialog is still
        // shown without the lines that failed.
        try { // policies from API meta; failures are ignored
            JsonObject meta = Api.metaPolicies();
            if (meta.has("policies")) for (JsonElement pe : meta.getAsJsonArray("policies")) { JsonObject p = pe.getAsJsonObject();
                sb.append("· ").append(p.get("title").getAsString()).append("：").append(p.get("text").getAsString()).append("\n"); }
        } catch (Exception ignored) {}
        // These lookups sit outside the try, so a missing key throws out of ok and no dialog
        // appears.
        sb.append("\n").append(a.get("escrowText").getAsString()).append("\n");
        sb.append("\n").append(a.get("onTimeText").getAsString())
          .append("\n   ").append(a.get("overTimeComp").getAsString()).append("\n");
        sb.append("\n").append(a.get("insurance").getAsString()).append("\n");
        DialogUtils.showInfoDialog(activity, "🛡️", "服务说明", sb.toString());
    }

    @Override public void fail(String m) { activity.showToast(TextStyler.prefixed("加载失败：", m)); }
}
