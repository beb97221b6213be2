package app.shop.callbacks;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopHomeActivity;

import app.ui.util.UiHelper;

/**
 * Fills the home screen's turnover cards from the shop stats: the last day of overview.trend is
 * today and the one before it yesterday. Hidden amounts show as asterisks.
 */
public final class ShopStatsCallback implements Api.Cb {
    public final ShopHomeActivity activity;

    public ShopStatsCallback(ShopHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        ShopHomeActivity a = activity;
        if (a.isFinishing()) return;
        JsonObject data = (JsonObject) result;
        JsonObject overview = data != null && data.has("overview") && data.get("overview").isJsonObject()
                ? data.getAsJsonObject("overview") : new JsonObject();
        JsonArray trend = UiHelper.optJsonArray("trend", overview);
        JsonObject today = day(trend, 1);
        JsonObject yesterday = day(trend, 2);
        a.todayAmountView.setText(a.showTodayAmount
                ? "¥" + ShopHomeActivity.formatAmount(UiHelper.optDouble("amount", today)) : "****");
        a.yesterdayAmountView.setText(a.showYesterdayAmount
                ? "¥" + ShopHomeActivity.formatAmount(UiHelper.optDouble("amount", yesterday)) : "****");
        a.extraCountView.setText((int) UiHelper.optDouble("paidOrders", today) + " 单");
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        activity.todayAmountView.setText("--");
        activity.yesterdayAmountView.setText("--");
    }

    /** The fromEnd-th day counted from the end of the trend, or an empty day when there is none. */
    private static JsonObject day(JsonArray trend, int fromEnd) {
        int i = trend.size() - fromEnd;
        return i >= 0 && trend.get(i).isJsonObject() ? trend.get(i).getAsJsonObject() : new JsonObject();
    }
}
