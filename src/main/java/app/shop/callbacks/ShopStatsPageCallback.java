/*
 * Renders the shop statistics reply into activity.statsContainer as three cards: totals and
 * service figures, a bar per day of turnover, and up to eight top-selling products. Every ok call
 * clears the container and rebuilds all three cards, so repeated loads replace the old content
 * rather than adding to it. Nested sections that are missing or not objects are swapped for empty
 * JsonObjects, so the cards are still built. fail shows an error tip. Both methods do nothing if
 * the activity is finishing.
 */
package app.shop.callbacks;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStatsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.ui.util.UiHelper;
import app.util.StringConcat;

import java.util.Locale;

public final class ShopStatsPageCallback implements Api.Cb {
    public final ShopStatsActivity activity;

    public ShopStatsPageCallback(ShopStatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        Activity activity = this.activity;
        if (!activity.isFinishing()) {
            UiHelper.showErrorTip(activity, message);
        }
    }

    @Override
    public final void ok(Object data) {
        JsonObject res = (JsonObject) data;
        ShopStatsActivity activity = this.activity;
        if (!activity.isFinishing()) {
            // The entry animation only runs when the container is filled for the first time
            boolean firstLoad = activity.statsContainer.getChildCount() == 0;
            // Clearing has to come after the child count is read; otherwise every load would look
            // like the first one and animate.
            activity.statsContainer.removeAllViews();
            JsonObject overview;
            // "overview", "totals" and "serve" are unwrapped one level at a time, and each falls
            // back to an empty object when absent or of the wrong type.
            if (res.has("overview") && res.get("overview").isJsonObject()) {
                overview = res.getAsJsonObject("overview");
            } else {
                overview = new JsonObject();
            }
            JsonObject totals;
            if (overview.has("totals") && overview.get("totals").isJsonObject()) {
                totals = overview.getAsJsonObject("totals");
            } else {
                totals = new JsonObject();
            }
            JsonObject serve;
            if (overview.has("serve") && overview.get("serve").isJsonObject()) {
                serve = overview.getAsJsonObject("serve");
            } else {
                serve = new JsonObject();
            }
            JsonArray trend = UiHelper.getArray("trend", overview);
            ViewGroup overviewCard = UiHelper.createCard(activity);
            // The title shows activity.rangeDays, for example 7 gives "近 7 天".
            overviewCard.addView(activity.sectionTitle("营业概览 · 近 " + activity.rangeDays + " 天"));
            LinearLayout firstRow = UiHelper.createStatsRow(activity);
            // Counts arrive as doubles and are cast to int for display, for example 12.0 paid
            // orders gives "已支付 12 单".
            UiHelper.addWeighted(firstRow,
                    UiHelper.createStatCell(activity, "营业额", UiHelper.formatMoney(UiHelper.getDouble("amount", totals)),
                    StringConcat.join(new StringBuilder("已支付 "), (int) UiHelper.getDouble("paidOrders", totals),
                    " 单")));
            UiHelper.addWeighted(firstRow,
                    UiHelper.createStatCell(activity, "有效订单",
                    String.valueOf((int) UiHelper.getDouble("paidOrders", totals)),
                    StringConcat.join(new StringBuilder("完成 "), (int) UiHelper.getDouble("done", totals), " 单")));
            overviewCard.addView(firstRow);
            LinearLayout secondRow = UiHelper.createStatsRow(activity);
            secondRow.setPadding(0, UiHelper.dp(activity, 8), 0, 0);
            UiHelper.addWeighted(secondRow,
                    UiHelper.createStatCell(activity, "客单价", UiHelper.formatMoney(UiHelper.getDouble("avgPrice", totals)),
                    "退款 ".concat(UiHelper.formatMoney(UiHelper.getDouble("refund", totals)))));
            UiHelper.addWeighted(secondRow,
                    UiHelper.createStatCell(activity, "出餐准时率",
                    String.format(Locale.CHINA, "%.1f%%", Double.valueOf(UiHelper.getDouble("onTimeRate", serve))),
                    StringConcat.join(new StringBuilder("已出餐 "), (int) UiHelper.getDouble("readyCount", serve),
                    " 单")));
            overviewCard.addView(secondRow);
            activity.statsContainer.addView(overviewCard);
            ViewGroup trendCard = UiHelper.createCard(activity);
            trendCard.addView(activity.sectionTitle("每日营业额"));
            // With no trend entries the card shows an empty-state view, and both loops below run
            // zero times.
            if (trend.size() == 0) {
                trendCard.addView(UiHelper.createEmptyView(activity, 2131165664, "暂无数据",
                        "有订单后会生成每日趋势"));
            }
            // Starting the maximum at 1.0 keeps it at least 1, so the ratio below never divides by
            // zero. Entries that are not objects are skipped when finding the maximum.
            double maxAmount = 1.0;
            for (int i = 0; i < trend.size(); i++) {
                if (trend.get(i).isJsonObject()) {
                    maxAmount = Math.max(maxAmount, UiHelper.getDouble("amount", trend.get(i).getAsJsonObject()));
                }
            }
            for (int i = 0; i < trend.size(); i++) {
                JsonObject day = trend.get(i).getAsJsonObject();
                LinearLayout row = UiHelper.createRow(activity);
                row.setPadding(0, UiHelper.dp(activity, 7), 0, UiHelper.dp(activity, 7));
                LinearLayout labels = new LinearLayout(activity);
                labels.setOrientation(LinearLayout.VERTICAL);
                labels.addView(UiHelper.createText(activity, UiHelper.getString("date", day), 12.0F, -10788746));
                labels.addView(UiHelper.createText(activity,
                        StringConcat.join(new StringBuilder(), (int) UiHelper.getDouble("paidOrders", day), " 单"), 10.0F,
                        -9011564));
                row.addView(labels, new LinearLayout.LayoutParams(UiHelper.dp(activity, 62),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                double amount = UiHelper.getDouble("amount", day);
                double percent;
                // Bars scale against the largest day. With a maximum of 500, a day of 250 gives
                // 50%, and a day of 5 gives 1%, raised to 2%.
                if (amount <= 0.0) {
                    percent = 0.0;
                } else {
                    // Days with any turnover get at least a 2% bar so they stay visible
                    percent = Math.max(2.0, amount / Math.max(1.0, maxAmount) * 100.0);
                }
                LinearLayout track = new LinearLayout(activity);
                track.setOrientation(LinearLayout.HORIZONTAL);
                track.setBackgroundResource(2131165514);
                track.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        UiHelper.dp(activity, 6)));
                View fill = new View(activity);
                fill.setBackgroundResource(2131165513);
                View rest = new View(activity);
                // The percentage is clamped to 0–100 and turned into a 0–1 fraction, for example
                // 50 becomes 0.5.
                float fraction = (float) Math.max(0.0, Math.min(100.0, percent)) / 100.0F;
                // The fill starts with a weight of only 0.001 against the rest's 1 - fraction, so
                // it is nearly empty until BarGrowRunnable runs with the target fraction and both
                // views. A zero day gets a fill weight of 0 and a rest weight of 1, and no
                // runnable is posted.
                track.addView(fill, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                        fraction <= 0.0F ? 0.0F : 0.001F));
                track.addView(rest, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                        fraction <= 0.0F ? 1.0F : Math.max(1.0F - fraction, 0.001F)));
                if (!(fraction <= 0.0F)) {
                    track.post(new BarGrowRunnable(activity, fill, fraction, rest));
                }
                // These params set the track's size in the row and replace the 6 dp ones set
                // above. The weight of 1 lets the track take the width left between the labels and
                // the amount.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiHelper.dp(activity, 8), 1.0F);
                params.leftMargin = UiHelper.dp(activity, 10);
                params.rightMargin = UiHelper.dp(activity, 10);
                row.addView(track, params);
                TextView amountView = UiHelper.createText(activity, UiHelper.formatMoney(amount), 12.0F, -15065815);
                amountView.setTypeface(null, Typeface.BOLD);
                row.addView(amountView);
                trendCard.addView(row);
            }
            activity.statsContainer.addView(trendCard);
            ViewGroup productCard = UiHelper.createCard(activity);
            productCard.addView(activity.sectionTitle("热销商品"));
            // Products are read from res.products.list; a missing or non-object "products" gives
            // an empty list and the "no sales data" text.
            JsonArray products = UiHelper.getArray("list",
                    res.has("products") && res.get("products").isJsonObject() ? res.getAsJsonObject("products")
                    : new JsonObject());
            if (products.size() == 0) {
                productCard.addView(UiHelper.createText(activity, "暂无销量数据", 12.0F, -10788746));
            }
            // At most the top 8 products are listed
            for (int i = 0; i < products.size() && i < 8; i++) {
                JsonObject product = products.get(i).getAsJsonObject();
                LinearLayout row = UiHelper.createRow(activity);
                row.setPadding(0, UiHelper.dp(activity, 7), 0, UiHelper.dp(activity, 7));
                int rank = i + 1;
                // The first three ranks (i < 3) get a different colour from the rest.
                TextView rankView = UiHelper.createText(activity, String.valueOf(rank), 12.0F, i < 3 ? -16726886 : -9011564);
                rankView.setTypeface(null, Typeface.BOLD);
                row.addView(rankView, new LinearLayout.LayoutParams(UiHelper.dp(activity, 22),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                row.addView(UiHelper.createText(activity, UiHelper.getString("name", product), 13.0F, -15065815),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
                row.addView(UiHelper.createText(activity,
                        StringConcat.join(new StringBuilder(), (int) UiHelper.getDouble("qty", product), " 件"), 12.0F,
                        -10788746));
                TextView amountView = UiHelper.createText(activity,
                        UiHelper.formatMoney(UiHelper.getDouble("amount", product)), 12.0F, -15065815);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = UiHelper.dp(activity, 14);
                row.addView(amountView, params);
                productCard.addView(row);
            }
            activity.statsContainer.addView(productCard);
            // Runs only after all three cards are added, so the entry animation covers the whole
            // filled container.
            if (firstLoad) {
                UiHelper.animateIn(activity.statsContainer);
            }
        }
    }
}
