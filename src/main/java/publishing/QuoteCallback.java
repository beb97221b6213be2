package publishing;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.publish.PublishActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reply to the system quote ({price, distanceKm, hint?, from?, to?, route?}). A reply whose seq is
 * no longer activity.quoteRequestSeq is stale and dropped. A missing or non-positive price leaves
 * the quote reset, so the last step cannot submit on it.
 */
public final class QuoteCallback implements Api.Cb {
    public final PublishActivity activity;
    public final int seq;
    public final boolean dual;

    public QuoteCallback(PublishActivity activity, int seq, boolean dual) {
        this.activity = activity;
        this.seq = seq;
        this.dual = dual;
    }

    @Override
    public void ok(Object data) {
        PublishActivity a = activity;
        if (a.isFinishing() || seq != a.quoteRequestSeq || !a.systemPriced) {
            return;
        }
        JsonObject result = (JsonObject) data;
        double price = PublishActivity.jsonDouble(result, "price");
        String hint = PublishActivity.stringOf("hint", result);
        if (!(price > 0.0)) {
            a.resetQuote();
            if (!hint.isEmpty()) {
                a.quoteStatusText.setText(hint);
            }
            return;
        }
        a.quoteAmount = price;
        a.distanceKm = PublishActivity.jsonDouble(result, "distanceKm");
        a.quoteAmountText.setText("\u00a5" + PublishActivity.formatAmount(a.quoteAmount));
        a.quoteStatusText.setText(!hint.isEmpty() ? hint
                : String.format(Locale.CHINA, dual ? "\u53d6\u9001\u8def\u7f51\u7ea6 %.1f \u516c\u91cc" : "\u8def\u7f51\u7ea6 %.1f \u516c\u91cc",
                a.distanceKm));
        a.quotePanel.setVisibility(View.VISIBLE);
        a.routeInfoText.setText(String.format(Locale.CHINA, "\u7ea6 %.1f \u516c\u91cc", a.distanceKm));
        a.routeInfoText.setVisibility(View.VISIBLE);
        // Points are kept as {lat, lng}; the route is drawn once both ends are known.
        a.originCoord = point(result, "from");
        a.destCoord = point(result, "to");
        ArrayList<double[]> route = new ArrayList<>();
        if (result.has("route") && result.get("route").isJsonArray()) {
            for (JsonElement element : result.getAsJsonArray("route")) {
                if (element.isJsonArray() && element.getAsJsonArray().size() >= 2) {
                    JsonArray pair = element.getAsJsonArray();
                    route.add(new double[]{pair.get(0).getAsDouble(), pair.get(1).getAsDouble()});
                }
            }
        }
        a.routePoints = route;
        a.drawRoute();
        a.refreshPayAmount();
    }

    @Override
    public void fail(String message) {
        PublishActivity a = activity;
        if (a.isFinishing() || seq != a.quoteRequestSeq || !a.systemPriced) {
            return;
        }
        a.resetQuote();
        a.quoteStatusText.setText(message);
    }

    /** {lat, lng} of the named object, or null when it is missing or has no coordinates. */
    public static double[] point(JsonObject result, String key) {
        if (!result.has(key) || !result.get(key).isJsonObject()) {
            return null;
        }
        JsonObject place = result.getAsJsonObject(key);
        double lat = PublishActivity.doubleOf("lat", place);
        double lng = PublishActivity.doubleOf("lng", place);
        return lat == 0.0 && lng == 0.0 ? null : new double[]{lat, lng};
    }
}
