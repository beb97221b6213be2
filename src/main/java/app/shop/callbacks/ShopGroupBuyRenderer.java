/*
 * Draws the group-buy management screen from two sources: the stats object that
 * ShopGroupBuyStatsCallback saved in responseData, and the product "list" in this response. On
 * success it clears listContainer and adds a stats card, then a product card with one row and one
 * publish or unpublish button per product, then an optional sold-out hint. It plays the entrance
 * animation only on the first load and then asks for the records (request 19). On failure it
 * replaces the container contents with an empty-state view that carries the error message. Both
 * paths stop the fade animation first and do nothing if the activity is finishing.
 */
package app.shop.callbacks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.grab.ConfirmClickListener;
import app.net.ApiRequest;
import app.support.AnimUtil;
import app.ui.util.UiHelper;

public final class ShopGroupBuyRenderer implements Api.Cb {
    public final ShopGroupBuyActivity activity;

    public ShopGroupBuyRenderer(ShopGroupBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        ShopGroupBuyActivity groupBuy = this.activity;
        if (!groupBuy.isFinishing()) {
            ShopGroupBuyActivity.stopFadeAnimation(groupBuy);
            // The container is cleared so the error view replaces any earlier list instead of
            // stacking under it.
            groupBuy.listContainer.removeAllViews();
            View empty = UiHelper.createEmptyView(groupBuy, R.drawable.tab_group_buy, "团购商品加载失败", message);
            groupBuy.listContainer.addView(empty);
        }
    }

    @Override
    public final void ok(Object result) {
        JsonObject data = (JsonObject) result;
        ShopGroupBuyActivity groupBuy = this.activity;
        if (!groupBuy.isFinishing()) {
            ShopGroupBuyActivity.stopFadeAnimation(groupBuy);
            // Clearing first makes every successful answer a full redraw of the screen.
            groupBuy.listContainer.removeAllViews();

            // ── Stats card ───────────────────────────────────────────
            ViewGroup statsCard = UiHelper.createCard(groupBuy);
            statsCard.addView(UiHelper.createLabeledRow(groupBuy, "团购经营", ""));

            // ShopGroupBuyStatsCallback sets responseData before it issues the request whose
            // answer reaches here; on its success path the value is the stats object or an empty
            // object.
            JsonObject stats = groupBuy.responseData;
            // A missing or non-object section becomes an empty object, so the lookups below run
            // against an object rather than null.
            JsonObject products = stats.has("products") && stats.get("products").isJsonObject()
                    ? stats.getAsJsonObject("products") : new JsonObject();
            JsonObject coupons = stats.has("coupons") && stats.get("coupons").isJsonObject()
                    ? stats.getAsJsonObject("coupons") : new JsonObject();

            ViewGroup row1 = UiHelper.createRow(groupBuy);
            // Amounts get a ¥ prefix and go through formatAmount. Counts are read with optDouble
            // and truncated by the int cast, so 12.0 shows as "12" and 3.7 shows as "3".
            row1.addView(groupBuy.createLabeledValue("已支付金额",
                            "¥".concat(ShopGroupBuyActivity.formatAmount(UiHelper.optDouble("paidAmount", stats)))),
                    ShopGroupBuyActivity.createWeightLayoutParams());
            row1.addView(groupBuy.createLabeledValue("已售份数",
                            String.valueOf((int) UiHelper.optDouble("paidQuantity", stats))),
                    ShopGroupBuyActivity.createWeightLayoutParams());
            row1.addView(groupBuy.createLabeledValue("在售商品",
                            String.valueOf((int) UiHelper.optDouble("published", products))),
                    ShopGroupBuyActivity.createWeightLayoutParams());
            statsCard.addView(row1);

            LinearLayout row2 = UiHelper.createRow(groupBuy);
            row2.setPadding(0, UiHelper.dpToPxInt(groupBuy, 12), 0, 0);
            row2.addView(groupBuy.createLabeledValue("待核销券",
                            String.valueOf((int) UiHelper.optDouble("valid", coupons))),
                    ShopGroupBuyActivity.createWeightLayoutParams());
            row2.addView(groupBuy.createLabeledValue("已核销",
                            String.valueOf((int) UiHelper.optDouble("used", coupons))),
                    ShopGroupBuyActivity.createWeightLayoutParams());
            row2.addView(groupBuy.createLabeledValue("退款处理中",
                            String.valueOf((int) UiHelper.optDouble("refunding", coupons))),
                    ShopGroupBuyActivity.createWeightLayoutParams());
            statsCard.addView(row2);
            groupBuy.listContainer.addView(statsCard);

            // ── Product list card ────────────────────────────────────
            JsonObject statsForList = groupBuy.responseData;
            // This is the same products section as above, read again for the sold-out hint at the
            // end.
            JsonObject productsData = statsForList.has("products") && statsForList.get("products").isJsonObject()
                    ? statsForList.getAsJsonObject("products") : new JsonObject();
            // The product rows come from this response, unlike the stats, which come from
            // responseData.
            JsonArray productList = data.has("list") && data.get("list").isJsonArray()
                    ? data.getAsJsonArray("list") : new JsonArray();

            ViewGroup listCard = UiHelper.createCard(groupBuy);
            listCard.addView(UiHelper.createLabeledRow(groupBuy, "团购商品", "上下架管理"));

            // The hint appears only for an empty array. Non-object entries are skipped in the
            // loop, so a list holding only non-objects shows neither rows nor the hint.
            if (productList.size() == 0) {
                View emptyHint = UiHelper.createEmptyView(
                        groupBuy, R.drawable.tab_group_buy,
                        "还没有团购商品",
                        "点击底部“新建团购商品”，上架后用户即可下单");
                listCard.addView(emptyHint);
            }

            for (int i = 0; i < productList.size(); i++) {
                if (productList.get(i).isJsonObject()) {
                    // Dividers follow the array index, not the rows drawn: any object entry at an
                    // index above 0 gets one above it.
                    if (i > 0) {
                        listCard.addView(UiHelper.createDividerLine(groupBuy));
                    }
                    JsonObject item = productList.get(i).getAsJsonObject();
                    LinearLayout row = new LinearLayout(groupBuy);
                    // Orientation 1 is vertical. In the layout params, -1 and -2 are MATCH_PARENT
                    // and WRAP_CONTENT.
                    row.setOrientation(1);
                    row.setPadding(0, UiHelper.dpToPxInt(groupBuy, 8),
                            0, UiHelper.dpToPxInt(groupBuy, 8));
                    row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

                    // title row with status badge
                    ViewGroup titleRow = UiHelper.createRow(groupBuy);
                    TextView name = UiHelper.createBoldText(
                            groupBuy, UiHelper.optString("title", item), 14.0F);
                    name.setMaxLines(2);
                    titleRow.addView(name, new LinearLayout.LayoutParams(0, -2, 1.0F));

                    String statusText = UiHelper.optString("status", item);
                    String statusLabel = statusText;
                    // The four known status codes map to display labels. Any other value is shown
                    // as it is.
                    if ("published".equals(statusText)) {
                        statusLabel = "在售";
                    } else if ("sold_out".equals(statusText)) {
                        statusLabel = "已售罄";
                    } else if ("offline".equals(statusText)) {
                        statusLabel = "已下架";
                    } else if ("draft".equals(statusText)) {
                        statusLabel = "草稿";
                    }
                    TextView statusBadge = UiHelper.createText(groupBuy, statusLabel, 11.0F, -16736642);
                    LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(-2, -2);
                    badgeParams.leftMargin = UiHelper.dpToPxInt(groupBuy, 6);
                    titleRow.addView(statusBadge, badgeParams);
                    row.addView(titleRow);

                    // price info
                    String priceInfo = "¥" + ShopGroupBuyActivity.formatAmount(UiHelper.optDouble("price", item))
                            + " / 门市 ¥" + ShopGroupBuyActivity.formatAmount(UiHelper.optDouble("originalPrice", item))
                            + " · 剩余 " + (int) UiHelper.optDouble("stock", item)
                            + " · 已售 " + (int) UiHelper.optDouble("soldCount", item);
                    TextView price = UiHelper.createText(groupBuy, priceInfo, 12.0F, -10788746);
                    row.addView(price);

                    // action button
                    LinearLayout actionRow = UiHelper.createRow(groupBuy);
                    actionRow.setPadding(0, UiHelper.dpToPxInt(groupBuy, 8), 0, 0);
                    actionRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
                    // The empty weighted view takes the spare width, which pushes the button to
                    // the right edge.
                    actionRow.addView(new View(groupBuy), weightParams);
                    String itemStatus = UiHelper.optString("status", item);
                    // A sold_out item counts as published, so it offers unpublish rather than
                    // publish. The same flag chooses the button style (the third argument is true
                    // only when the item is not published) and is passed to ConfirmClickListener
                    // with code 2.
                    boolean isPublished = "published".equals(itemStatus) || "sold_out".equals(itemStatus);
                    String actionLabel = isPublished ? "下架" : "上架";
                    View actionBtn = UiHelper.createButton(groupBuy, actionLabel, !isPublished);
                    actionBtn.setOnClickListener(new ConfirmClickListener(groupBuy, item, isPublished, 2));
                    actionRow.addView(actionBtn);
                    row.addView(actionRow);

                    AnimUtil.applyPressScale(row, 0.99F, AnimUtil.defaultEasing);
                    listCard.addView(row);
                }
            }
            groupBuy.listContainer.addView(listCard,
                    new LinearLayout.LayoutParams(-1, -2));

            // ── Sold-out hint ────────────────────────────────────────
            if (productsData.has("soldOut")) {
                int soldOut = (int) UiHelper.optDouble("soldOut", productsData);
                if (soldOut > 0) {
                    TextView hint = UiHelper.createText(
                            groupBuy,
                            soldOut + " 个团购商品已售罄，补充库存后用户才能继续购买",
                            12.0F, -552951);
                    hint.setPadding(0, UiHelper.dpToPxInt(groupBuy, 8),
                            0, UiHelper.dpToPxInt(groupBuy, 8));
                    groupBuy.listContainer.addView(hint);
                }
            }

            // The flag is cleared so later redraws appear without the entrance animation.
            if (groupBuy.isFirstLoad) {
                UiHelper.animateChildrenIn(groupBuy.listContainer);
                groupBuy.isFirstLoad = false;
            }

            // Request 19 redraws the records this render removed. It is sent only while
            // isRefreshing is false; RecordsCallback clears the flag when it is answered.
            if (!groupBuy.isRefreshing) {
                groupBuy.isRefreshing = true;
                Api.run(new ApiRequest(19), new RecordsCallback(groupBuy));
            }
        }
    }
}
