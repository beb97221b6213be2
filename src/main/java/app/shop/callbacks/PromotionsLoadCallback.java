/*
 * Renders the promotions screen from one response: a summary card built from data.stats.stats,
 * then either an empty-state card or one card per entry of data.list.list. Each render clears
 * promotionContainer first, so reloads started by PromotionsActionCallback replace the cards
 * instead of appending to them. Each promotion card carries a pause/resume button wired to
 * ConfirmClickListener and a delete button wired to ShopClickListener, both keyed by the
 * promotion's id string. Both ok and fail return early once the activity is finishing.
 */
package app.shop.callbacks;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.grab.ConfirmClickListener;
import app.ui.util.UiHelper;

import java.util.Locale;

/** 营销概览卡片 + 活动列表 */
public final class PromotionsLoadCallback implements Api.Cb {
    public final ShopPromotionsActivity activity;
    public PromotionsLoadCallback(ShopPromotionsActivity activity) { this.activity = activity; }

    @Override public void ok(Object result) {
        JsonObject data = (JsonObject) result;
        ShopPromotionsActivity a = activity;
        if (a.isFinishing()) return;
        // The entry animation runs only when the container was empty before this render, so
        // reloads swap content without animating.
        boolean animate = a.promotionContainer.getChildCount() == 0;
        a.promotionContainer.removeAllViews();
        // Sections that are missing or are not JSON objects fall back to empty objects, so the
        // lookups below always read from an object whatever the response shape.
        JsonObject listSection = data.has("list") && data.get("list").isJsonObject() ? data.getAsJsonObject("list") : new JsonObject();
        JsonArray promotions = UiHelper.optJsonArray("list", listSection);
        JsonObject statsSection = data.has("stats") && data.get("stats").isJsonObject() ? data.getAsJsonObject("stats") : new JsonObject();
        JsonObject stats = statsSection.has("stats") && statsSection.get("stats").isJsonObject() ? statsSection.getAsJsonObject("stats") : new JsonObject();

        ViewGroup summaryCard = UiHelper.createCard(a);
        LinearLayout summaryTitle = UiHelper.createRow(a);
        summaryTitle.addView(UiHelper.createTitle(a, "营销概览"), new LinearLayout.LayoutParams(0, -2, 1.0F));
        // Counts arrive as doubles and are truncated by the int cast, so active 2.0 and total 5.0
        // give the tag "2/5 进行中".
        summaryTitle.addView(UiHelper.createTagView(a, -16726886, (int) UiHelper.optDouble("active", stats) + "/" + (int) UiHelper.optDouble("total", stats) + " 进行中"));
        summaryCard.addView(summaryTitle);
        LinearLayout summaryStats = UiHelper.createHorizontalLayout(a);
        UiHelper.addWithMargin(summaryStats, UiHelper.createStatCard(a, "带动订单", (int) UiHelper.optDouble("orderCount", stats) + " 单", "使用活动的订单"));
        UiHelper.addWithMargin(summaryStats, UiHelper.createStatCard(a, "累计优惠", UiHelper.formatCny(UiHelper.optDouble("discount", stats)), "商家承担"));
        summaryCard.addView(summaryStats);
        a.promotionContainer.addView(summaryCard);

        // With no promotions the summary card stays on screen, the empty card is added after it,
        // and the method returns before the loop.
        if (promotions.size() == 0) {
            ViewGroup emptyCard = UiHelper.createCard(a);
            emptyCard.addView(UiHelper.createEmptyView(a, R.drawable.ic_promotion, "还没有活动", "点右上角新建满减或折扣，拉新促单"));
            a.promotionContainer.addView(emptyCard);
            if (animate) UiHelper.animateChildrenIn(a.promotionContainer);
            return;
        }

        for (int i = 0; i < promotions.size(); i++) {
            // Gson's getAsJsonObject throws IllegalStateException when a list entry is not a JSON
            // object.
            JsonObject item = promotions.get(i).getAsJsonObject();
            ViewGroup card = UiHelper.createCard(a);
            LinearLayout title = UiHelper.createRow(a);
            title.addView(UiHelper.createIconView(a, R.drawable.ic_promotion, 24));
            TextView name = UiHelper.createText(a, UiHelper.optString("name", item), 15.0F, -15065815);
            name.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            nameParams.leftMargin = UiHelper.dpToPxInt(a, 8);
            title.addView(name, nameParams);
            String status = UiHelper.optString("status", item);
            // Known statuses get Chinese labels, any other status is shown as the raw string, and
            // a null status gives an empty label.
            String statusLabel = "active".equals(status) ? "进行中" : "upcoming".equals(status) ? "未开始" : "paused".equals(status) ? "已暂停" : "ended".equals(status) ? "已结束" : status == null ? "" : status;
            // Only active and paused have their own tag colours; every other status shares a third
            // colour, which is also the description text colour below.
            title.addView(UiHelper.createTagView(a, "active".equals(status) ? -15550614 : "paused".equals(status) ? -552951 : -10788746, statusLabel));
            card.addView(title);

            String typeText = UiHelper.optString("typeText", item);
            JsonObject rules = item.has("rules") && item.get("rules").isJsonObject() ? item.getAsJsonObject("rules") : new JsonObject();
            String type = UiHelper.optString("type", item);
            String ruleSummary;
            // Tier values are truncated to ints and joined with a full-width comma, so tiers {100,
            // 20} and {200, 50} give "满100减20，满200减50", and an empty tier list gives an empty
            // summary.
            if ("full_reduce".equals(type)) {
                JsonArray tiers = UiHelper.optJsonArray("tiers", rules);
                StringBuilder tiersText = new StringBuilder();
                for (int t = 0; t < tiers.size(); t++) {
                    JsonObject tier = tiers.get(t).getAsJsonObject();
                    if (tiersText.length() > 0) tiersText.append("，");
                    tiersText.append("满").append((int) UiHelper.optDouble("threshold", tier)).append("减").append((int) UiHelper.optDouble("minus", tier));
                }
                ruleSummary = tiersText.toString();
            } else if ("discount".equals(type)) {
                // The rate is multiplied by ten and shown with one decimal, so 0.85 becomes "8.5
                // 折"; Locale.CHINA fixes the decimal separator as a point.
                ruleSummary = String.format(Locale.CHINA, "%.1f 折", UiHelper.optDouble("discount", rules) * 10.0);
            } else {
                // Any type other than full_reduce or discount, including a missing type, is shown
                // as a flat reduction taken from rules.minus.
                ruleSummary = "减 ".concat(UiHelper.formatCny(UiHelper.optDouble("minus", rules)));
            }
            TextView desc = UiHelper.createText(a, typeText + " · " + ruleSummary, 12.0F, -10788746);
            LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(-2, -2);
            descParams.topMargin = UiHelper.dpToPxInt(a, 8);
            // The 32dp indent equals the icon size 24 plus the name's 8dp margin, and the stats
            // row below uses the same indent.
            descParams.leftMargin = UiHelper.dpToPxInt(a, 32);
            card.addView(desc, descParams);

            LinearLayout cardStats = UiHelper.createHorizontalLayout(a);
            cardStats.setPadding(UiHelper.dpToPxInt(a, 32), UiHelper.dpToPxInt(a, 10), 0, 0);
            UiHelper.addWithMargin(cardStats, UiHelper.createStatCard(a, "已用订单", (int) UiHelper.optDouble("orderCount", item) + " 单", "累计核销"));
            UiHelper.addWithMargin(cardStats, UiHelper.createStatCard(a, "累计优惠", UiHelper.formatCny(UiHelper.optDouble("discount", item)), "商家承担"));
            card.addView(cardStats);

            LinearLayout buttonRow = UiHelper.createRow(a);
            buttonRow.setPadding(0, UiHelper.dpToPxInt(a, 10), 0, 0);
            String id = UiHelper.optString("id", item);
            // The button label names the next action: 暂停 while enabled, 恢复 while disabled. The
            // listener receives the current enabled value.
            boolean enabled = UiHelper.optBoolean("enabled", item);
            View toggleButton = UiHelper.createButton(a, enabled ? "暂停" : "恢复", false);
            toggleButton.setOnClickListener(new ConfirmClickListener(a, id, enabled, 3));
            LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(-2, -2);
            toggleParams.leftMargin = UiHelper.dpToPxInt(a, 6);
            buttonRow.addView(toggleButton, toggleParams);
            View deleteButton = UiHelper.createStyledButton(a, "删除", R.drawable.bg_button_red, -1);
            // Delete goes through ShopClickListener with code 9 and the same id as the toggle.
            deleteButton.setOnClickListener(new ShopClickListener(9, a, id));
            LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(-2, -2);
            deleteParams.leftMargin = UiHelper.dpToPxInt(a, 6);
            buttonRow.addView(deleteButton, deleteParams);
            card.addView(buttonRow);
            a.promotionContainer.addView(card);
        }
        if (animate) UiHelper.animateChildrenIn(a.promotionContainer);
    }

    @Override public void fail(String message) {
        ShopPromotionsActivity a = activity;
        // A finishing activity gets no error tip, matching the guard in ok.
        if (a.isFinishing()) return;
        UiHelper.showErrorTip(a, message);
    }
}
