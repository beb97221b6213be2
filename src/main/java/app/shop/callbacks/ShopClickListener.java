/*
 * Routes one View click to one of several shop-screen actions, chosen by the integer type given at
 * construction, so a single listener class serves many screens and adapters. The target is the
 * screen or adapter the action works on, and the payload is the item tied to the clicked view.
 * Each case casts both to the types it expects, so a mismatched type, target and payload fails
 * with a ClassCastException only when the view is clicked. Most cases change fields on the target
 * and then call its refresh or render methods. Others start an Api request, open a dialog, or
 * forward the click to another listener.
 */
package app.shop.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.callback.CallbackRouter;
import app.groupbuy.ApiRequestWithCount;
import app.order.ActionRunnable;
import app.scroll.TypedAdapter;
import app.support.DialogUtils;
import app.support.PaymentSheet;
import app.ui.dispatch.TextStyler;
import app.ui.tags.TagClickListener;
import app.ui.toggle.ToggleHolder;
import app.ui.util.UiHelper;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.zennerix.app.ui.shop.ShopDecorActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.zennerix.app.ui.shop.ShopOrdersActivity;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.zennerix.app.ui.support.SupportChatActivity;
import com.zennerix.app.ui.verify.VerifyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public final class ShopClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Values 0 to 12 each have their own case. Any other value falls
     * to the default branch, which needs a ToggleHolder target and a View.OnClickListener payload.
     */
    public final int type;
    public final Object target;
    public final Object payload;

    /**
     * Nothing is checked here: the type, target and payload are only matched against each other
     * when a click arrives.
     */
    public ShopClickListener(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        int type = this.type;
        Object payload = this.payload;
        Object target = this.target;
        switch (type) {
            case 0: {
                ShopCreateOrderActivity activity = (ShopCreateOrderActivity) target;
                GoodsItem product = (GoodsItem) payload;
                Set selected = activity.selectedProductIds;
                // Toggles membership by product id, so clicking the same product twice leaves the
                // selection as it was.
                if (selected.contains(product.id)) {
                    selected.remove(product.id);
                } else {
                    selected.add(product.id);
                }
                // The remark is cleared only while no order has been created; once createdOrder is
                // set, changing the selection keeps it.
                if (activity.createdOrder == null) activity.remark = "";
                // Both the product list and the summary are redrawn from the updated selection
                // set.
                activity.refreshProductList();
                activity.updateSummary();
                return;
            }
            case 1: {
                ShopCreateOrderActivity activity2 = (ShopCreateOrderActivity) target;
                activity2.speedOption = (String) payload;
                // Same remark rule as the product toggle, but this branch redraws only the speed
                // options, not the summary.
                if (activity2.createdOrder == null) activity2.remark = "";
                activity2.refreshSpeedOptions();
                return;
            }
            case 2: {
                ShopDecorActivity activity3 = (ShopDecorActivity) target;
                activity3.selectedShopId = (String) payload;
                // The newly selected shop's first template becomes shopInfo, and its "id" becomes
                // the selected template.
                JsonArray templates = ShopDecorActivity.getTemplates(activity3.findShop(activity3.selectedShopId));
                // A shop with no templates gets an empty shopInfo and the id read from it.
                activity3.shopInfo = templates.size() > 0 ? templates.get(0).getAsJsonObject() : new JsonObject();
                activity3.selectedTemplateId = UiHelper.optString("id", activity3.shopInfo);
                // All three renders run after the shop, template and shopInfo fields are updated,
                // so each one reads the new selection.
                activity3.renderShopList();
                activity3.renderTemplates();
                activity3.renderBanner();
                return;
            }
            case 3: {
                ShopFoodOrdersActivity activity4 = (ShopFoodOrdersActivity) target;
                JsonObject order = (JsonObject) payload;
                // The outcome of the request is handled by FoodOrderActionCallback, which gets the
                // same order object that was sent.
                Api.run(new ApiRequestWithCount(order, 2), new FoodOrderActionCallback(activity4, order));
                return;
            }
            case 4: {
                ShopGroupBuyActivity activity5 = (ShopGroupBuyActivity) target;
                JsonObject voucher = (JsonObject) payload;
                // The code is read once: it is shown in the dialog text and also handed to the
                // confirm listener.
                String code = UiHelper.optString("code", voucher);
                ScrollView scroll = new ScrollView(activity5);
                LinearLayout body = new LinearLayout(activity5);
                body.setOrientation(1);
                int pad = UiHelper.dpToPxInt(activity5, 20);
                body.setPadding(pad, 0, pad, UiHelper.dpToPxInt(activity5, 4));
                scroll.addView(body);
                StringBuilder sb = new StringBuilder("券码 ");
                sb.append(code).append("\n");
                sb.append(UiHelper.optString("productTitle", voucher)).append(" · ¥").append(ShopGroupBuyActivity.formatAmount(UiHelper.optDouble("amount", voucher))).append("\n");
                sb.append("核销时间 ");
                String redeemedAt = UiHelper.optString("redeemedAt", voucher);
                Date d = ShopGroupBuyActivity.parseDate(redeemedAt);
                // A parsed date is shown as month-day hour:minute. An unparseable string is shown
                // as it is, and null shows "-". For example, if parseDate returns null for "abc",
                // the line shows "abc".
                String when = d == null ? (redeemedAt == null ? "-" : redeemedAt) : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(d);
                sb.append(when);
                TextView info = UiHelper.createText(activity5, sb.toString(), 13.0F, -10788746);
                info.setLineSpacing(0.0F, 1.4F);
                body.addView(info);
                // The reason field is made multi-line with at least two visible lines, and the
                // confirm listener gets it so it can read the typed reason.
                TextView reason = activity5.addInputField(1, body, "撤销原因", "至少 2 个字，如：客人临时退单");
                reason.setSingleLine(false);
                reason.setMinLines(2);
                reason.setGravity(8388659);
                // The hint text includes the activity's revokeWindowHours value between the two
                // fixed phrases.
                TextView hint = UiHelper.createText(activity5, TextStyler.format(new StringBuilder("撤销后券会恢复为可用，核销记录不会删除；超过 "), activity5.revokeWindowHours, " 小时不可撤销。"), 12.0F, -9011564);
                hint.setLineSpacing(0.0F, 1.35F);
                LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(-1, -2);
                hintLp.topMargin = UiHelper.dpToPxInt(activity5, 12);
                body.addView(hint, hintLp);
                // The confirm action receives the holder so it can dismiss the dialog itself
                final Dialog[] holder = new Dialog[1];
                // holder[0] is set only after showScrollDialog returns, so the listener has to
                // read the dialog from the array when it is clicked, not when it is built.
                holder[0] = UiHelper.showScrollDialog(activity5, "撤销核销", scroll, "确认撤销", new androidx.fragment.app.VoucherRevokeConfirmListener(activity5, reason, code, holder));
                return;
            }
            case 5: {
                ShopMenuActivity activity6 = (ShopMenuActivity) target;
                activity6.selectedCategory = (String) payload;
                // The category chips are rebuilt before the filter is applied with the new
                // category.
                activity6.rebuildCategoryChips();
                activity6.applyFilter();
                return;
            }
            case 6: {
                OrderAdapter adapter = (OrderAdapter) target;
                Order order2 = (Order) payload;
                CallbackRouter router = new CallbackRouter(18, adapter);
                // The pay sheet opens on the adapter's activity for this order, and results go
                // through a CallbackRouter that wraps the adapter.
                PaymentSheet.showPaySheet(adapter.activity, order2, router);
                return;
            }
            case 7: {
                OrderAdapter adapter2 = (OrderAdapter) target;
                String path = (String) payload;
                ShopOrdersActivity.showImagePreview(adapter2.activity, path);
                return;
            }
            case 8: {
                TypedAdapter adapter3 = (TypedAdapter) target;
                JsonObject phrase = (JsonObject) payload;
                // The adapter's host must be a ShopPhrasesActivity, or this cast fails.
                ShopPhrasesActivity activity7 = (ShopPhrasesActivity) adapter3.host;
                // The phrase is deleted only when ActionRunnable runs from the confirm button. The
                // dialog body shows the phrase's text.
                DialogUtils.showConfirmDialog(activity7, "\ud83d\uddd1\ufe0f", "删除该短语？",
                        ShopPhrasesActivity.readString("text", phrase), "删除", "取消", true,
                        new ActionRunnable(7, activity7, phrase));
                return;
            }
            case 9: {
                ShopPromotionsActivity activity8 = (ShopPromotionsActivity) target;
                String code2 = (String) payload;
                // The promotion code goes into a DialogAction that runs only if the user confirms.
                UiHelper.showConfirmDialog(activity8, "删除活动",
                        "删除后用户端立即停止享受该优惠，确定吗？",
                        "删除", true, new androidx.fragment.app.DialogAction(5, activity8, code2));
                return;
            }
            case 10: {
                ShopStoreActivity activity9 = (ShopStoreActivity) target;
                LinearLayout container = (LinearLayout) payload;
                // Each click appends one more empty hour row to the container passed as the
                // payload.
                activity9.addHourRow(container, "", "");
                return;
            }
            case 11: {
                SupportChatActivity activity10 = (SupportChatActivity) target;
                LinearLayout emojiPanel = (LinearLayout) payload;
                // The isPolling flag is used here as the emoji panel's open state: each click
                // flips it and shows or hides the panel to match.
                activity10.isPolling = !activity10.isPolling;
                emojiPanel.setVisibility(activity10.isPolling ? 0 : 8);
                if (activity10.isPolling) {
                    // The panel is rebuilt from scratch on every open, so reopening it never
                    // stacks duplicate rows.
                    emojiPanel.removeAllViews();
                    LinearLayout row = null;
                    // 24 emoji at 8 per row gives 3 rows, started at i = 0, 8 and 16. Because i =
                    // 0 always creates a row, row is never null when used. EMOJIS needs at least
                    // 24 entries.
                    for (int i = 0; i < 24; i++) {
                        if (i % 8 == 0) {
                            row = new LinearLayout(activity10);
                            row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                            row.setOrientation(0);
                            row.setGravity(17);
                            emojiPanel.addView(row);
                        }
                        TextView emoji = new TextView(activity10);
                        // Width 0 with weight 1 splits each row evenly among its eight emoji.
                        emoji.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
                        emoji.setGravity(17);
                        emoji.setTextSize(20.0F);
                        emoji.setText(SupportChatActivity.EMOJIS[i]);
                        emoji.setPadding(6, 10, 6, 10);
                        String content = SupportChatActivity.EMOJIS[i];
                        // Each emoji gets its own TagClickListener carrying its text.
                        emoji.setOnClickListener(new TagClickListener(activity10, content, 1));
                        row.addView(emoji);
                    }
                }
                return;
            }
            case 12: {
                VerifyActivity activity11 = (VerifyActivity) target;
                View checkbox = (View) payload;
                // verifyDone is flipped, and the checkbox's selected state mirrors it.
                activity11.verifyDone = !activity11.verifyDone;
                checkbox.setSelected(activity11.verifyDone);
                return;
            }
            default: {
                ToggleHolder toggle = (ToggleHolder) target;
                View.OnClickListener handler = (View.OnClickListener) payload;
                // The wrapped handler runs first, and only then is the toggle set to state 1.
                handler.onClick(v);
                toggle.setState(1);
                return;
            }
        }
    }
}
