/*
 * Shows one group-buy product with selectable specs, a quantity stepper and a buy button. onCreate
 * binds the views, wires back, minus, plus and buy to DetailClickListener, reads the order switch
 * through updateBuyButton, registers stockListener with CallbackRegistry and calls loadProduct.
 * loadProduct shows a pulsing skeleton and requests the product named by the "product_id" extra,
 * with ProductCallback receiving this activity; showLoadError swaps the skeleton for a retry
 * state. renderSpecs turns products into chips and picks a default spec, while refreshPrice and
 * changeQuantity derive price, quantity and total from the spec that findSelected returns.
 */
package com.zennerix.app.ui.groupbuy;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import app.click.ActionClickListener2;
import app.click.ApiRequest;

import app.support.AnimUtil;
import app.support.CallbackRegistry;

import app.groupbuy.DetailClickListener;
import groupbuy.DetailStateListener;
import groupbuy.ProductCallback;

import java.util.ArrayList;

public class GroupBuyDetailActivity extends BaseActivity {

    public static final int INITIAL_FLAG = 0;

    public ValueAnimator loadingAnimator;
    public View loadingContainer;
    public View detailContent;
    public View errorContainer;
    /**
     * Spec entries, read through GroupBuyHomeActivity's optString and optDouble using "id",
     * "title", "price", "originalPrice" and "stock".
     */
    public final ArrayList<JsonObject> products = new ArrayList<>();
    public JsonObject productInfo;
    /**
     * Empty means no spec chosen yet; renderSpecs fills it and findSelected matches products
     * against it.
     */
    public String selectedId = "";
    /**
     * Kept between 1 and min(5, stock) of the selected spec by changeQuantity and refreshPrice.
     */
    public int quantity = 1;
    public String extraInfo = "";
    public TextView titleText;
    public TextView priceText;
    public TextView originalPriceText;
    public TextView salesText;
    public TextView descText;
    public TextView shopText;
    public TextView tagText;
    public LinearLayout specList;
    public TextView quantityText;
    public TextView totalText;
    public TextView buyButton;
    public String pendingKey = "";
    /**
     * Set only by updateBuyButton from the "order_pay" switch and read by refreshPrice for the buy
     * button's dimming.
     */
    public boolean canOrder = false;
    public DetailStateListener stockListener;

    /**
     * Rebuilds the spec chips from products; with an empty list it returns before choosing a spec,
     * so refreshPrice is not reached.
     */
    public final void renderSpecs() {
        specList.removeAllViews();
        if (products.isEmpty()) {
            return;
        }

        // default to the first spec that is still in stock
        if (selectedId.isEmpty()) {
            for (JsonObject product : products) {
                if (GroupBuyHomeActivity.optDouble("stock", product) > 0) {
                    selectedId = GroupBuyHomeActivity.optString("id", product);
                    break;
                }
            }
            // When every spec is sold out the first one is selected anyway, so findSelected still
            // returns a product and the price area fills in.
            if (selectedId.isEmpty()) {
                selectedId = GroupBuyHomeActivity.optString("id", products.get(0));
            }
        }

        for (JsonObject product : products) {
            String productId = GroupBuyHomeActivity.optString("id", product);
            int stock = (int) GroupBuyHomeActivity.optDouble("stock", product);
            boolean isSelected = productId.equals(selectedId);
            TextView spec = new TextView(this);
            spec.setText(GroupBuyHomeActivity.optString("title", product) + "  ¥"
                    + GroupBuyHomeActivity.formatPrice(GroupBuyHomeActivity.optDouble("price", product))
                    + (stock > 0 ? "" : " · 售罄"));
            spec.setTextSize(13);
            spec.setGravity(Gravity.CENTER_VERTICAL);
            spec.setMinHeight(dpToPx(48));
            spec.setMaxLines(2);
            spec.setPadding(dpToPx(14), dpToPx(8), dpToPx(14), dpToPx(8));
            // Sold-out chips use the tertiary color even when selected; among those in stock the
            // selected chip uses the on-light color and the rest the dark primary.
            spec.setTextColor(getColor(stock > 0 ? (isSelected ? R.color.color_text_on_light : R.color.color_primary_dark) : R.color.color_text_tertiary));
            spec.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            spec.setBackgroundResource(isSelected ? R.drawable.bg_chip_selected : R.drawable.bg_chip);
            spec.setAlpha(stock > 0 ? 1f : 0.55f);
            // Sold-out chips are neither clickable nor given a listener, yet stay focusable;
            // in-stock chips pass their id to ActionClickListener2 with code 15.
            spec.setClickable(stock > 0);
            spec.setFocusable(true);
            AnimUtil.applyPressScale(spec, 0.96f, AnimUtil.pressStyleChip);
            if (stock > 0) {
                spec.setOnClickListener(new ActionClickListener2(15, this, productId));
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = dpToPx(8);
            specList.addView(spec, lp);
        }
        // Runs after the chips exist so price, quantity and total follow the spec chosen above.
        refreshPrice();
    }

    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Returns the first product whose id equals selectedId, or null when products is empty or no
     * id matches; its callers then return without changing anything.
     */
    public final JsonObject findSelected() {
        for (JsonObject product : products) {
            if (GroupBuyHomeActivity.optString("id", product).equals(selectedId)) {
                return product;
            }
        }
        return null;
    }

    public final void loadProduct() {
        String productId = getIntent().getStringExtra("product_id");
        // Without a product id the screen closes at once and no request is sent.
        if (productId == null || productId.isEmpty()) {
            finish();
            return;
        }

        // Only the loading area stays visible; its old children, such as an earlier error state,
        // are removed before the skeleton is added.
        detailContent.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        loadingContainer.setAlpha(1.0f);
        ((ViewGroup) loadingContainer).removeAllViews();

        // skeleton placeholder shown while the product loads
        ViewGroup skeletonContainer = (ViewGroup) loadingContainer;
        LinearLayout skeletonContent = new LinearLayout(this);
        skeletonContent.setOrientation(LinearLayout.VERTICAL);
        int padding = UiHelper.dpToPx(this, 16);
        skeletonContent.setPadding(padding, padding, padding, padding);

        View cover = new View(this);
        cover.setBackgroundResource(R.drawable.bg_divider);
        skeletonContent.addView(cover, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this, 160)));

        skeletonContent.addView(UiHelper.createDivider(this, 20, 16, UiHelper.dpToPx(this, 60)));
        skeletonContent.addView(UiHelper.createDivider(this, 16, 10, UiHelper.dpToPx(this, 140)));

        skeletonContent.addView(UiHelper.createPlaceholder(this, 96, 28, 18));

        skeletonContent.addView(UiHelper.createDivider(this, 12, 26, 0));
        skeletonContent.addView(UiHelper.createDivider(this, 12, 8, UiHelper.dpToPx(this, 70)));
        skeletonContent.addView(UiHelper.createDivider(this, 48, 22, 0));

        skeletonContainer.addView(skeletonContent);
        if (loadingAnimator == null) {
            loadingAnimator = AnimUtil.startPulse(loadingContainer);
        }
        Api.run(new ApiRequest(productId, 9), new ProductCallback(this));
    }

    /**
     * Steps quantity by change within 1 and min(5, stock): with stock 3 and quantity 3, +1 stays
     * 3; with stock 0 the cap becomes 1; -1 at quantity 1 stays 1.
     */
    public final void changeQuantity(int change) {
        JsonObject product = findSelected();
        if (product == null) {
            return;
        }
        // at most 5 per order and never more than the stock
        int stock = Math.max(1, Math.min(5, (int) GroupBuyHomeActivity.optDouble("stock", product)));
        quantity = Math.max(1, Math.min(stock, quantity + change));
        extraInfo = "";
        refreshPrice();
    }

    /**
     * Re-clamps quantity first, so switching to a spec with less stock lowers it: stock 2 with
     * quantity 4 becomes 2, and a price of 19.9 then gives a total of formatPrice(39.8).
     */
    public final void refreshPrice() {
        JsonObject product = findSelected();
        if (product == null) {
            return;
        }

        double price = GroupBuyHomeActivity.optDouble("price", product);
        double originalPrice = GroupBuyHomeActivity.optDouble("originalPrice", product);
        int stock = (int) GroupBuyHomeActivity.optDouble("stock", product);
        int maxQuantity = Math.max(1, Math.min(5, stock));
        quantity = Math.max(1, Math.min(maxQuantity, quantity));
        priceText.setText("¥" + GroupBuyHomeActivity.formatPrice(price));
        // The list-price line appears only when originalPrice is higher than price; otherwise it
        // is blanked.
        originalPriceText.setText(originalPrice > price ? "门市价 ¥" + GroupBuyHomeActivity.formatPrice(originalPrice) : "");
        quantityText.setText(String.valueOf(quantity));
        totalText.setText("¥" + GroupBuyHomeActivity.formatPrice(price * quantity));
        // Only the alpha changes here; the text and enabled state are set by updateBuyButton.
        buyButton.setAlpha(canOrder && stock > 0 ? 1f : 0.5f);
    }

    /**
     * Returns early while buyButton is unbound; otherwise copies the "order_pay" switch from
     * CallbackRegistry into canOrder and sets text, enabled state and alpha to match.
     */
    public final void updateBuyButton() {
        if (buyButton == null) {
            return;
        }
        canOrder = CallbackRegistry.isEnabled("order_pay");
        buyButton.setText(canOrder ? "立即购买" : "暂不可下单");
        buyButton.setEnabled(canOrder);
        buyButton.setAlpha(canOrder ? 1f : 0.55f);
    }

    /**
     * Static, taking the activity as an argument; it cancels the pulse and puts an empty state
     * with a retry button, handled by DetailStateListener code 1, into the loading area while the
     * content and error areas stay hidden.
     */
    public static void showLoadError(GroupBuyDetailActivity activity, String message) {
        if (activity.loadingAnimator != null) {
            activity.loadingAnimator.cancel();
            activity.loadingAnimator = null;
        }
        activity.detailContent.setVisibility(View.GONE);
        activity.errorContainer.setVisibility(View.GONE);
        activity.loadingContainer.setAlpha(1.0f);
        activity.loadingContainer.setVisibility(View.VISIBLE);
        ((ViewGroup) activity.loadingContainer).removeAllViews();
        ((ViewGroup) activity.loadingContainer).addView(UiHelper.createEmptyState(activity, R.drawable.ic_nav_gig, "团购详情加载失败", message, "重新加载", new DetailStateListener(activity, 1)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        setContentView(R.layout.layout_0071);
        UiHelper.applyWindowInsets(this, findViewById(R.id.header), 8);
        findViewById(R.id.back_btn).setOnClickListener(new DetailClickListener(this, 0));
        loadingContainer = findViewById(R.id.loading_container);
        detailContent = findViewById(R.id.detail_content);
        errorContainer = findViewById(R.id.error_container);
        specList = findViewById(R.id.spec_list);
        titleText = findViewById(R.id.title_text);
        priceText = findViewById(R.id.price_text);
        originalPriceText = findViewById(R.id.original_price_text);
        salesText = findViewById(R.id.sales_text);
        descText = findViewById(R.id.desc_text);
        shopText = findViewById(R.id.shop_text);
        tagText = findViewById(R.id.tag_text);
        quantityText = findViewById(R.id.quantity_text);
        totalText = findViewById(R.id.total_text);
        buyButton = findViewById(R.id.buy_btn);
        findViewById(R.id.minus_btn).setOnClickListener(new DetailClickListener(this, 1));
        findViewById(R.id.plus_btn).setOnClickListener(new DetailClickListener(this, 2));
        buyButton.setOnClickListener(new DetailClickListener(this, 3));
        // Runs before loadProduct so canOrder is already set when the product request is sent.
        updateBuyButton();
        stockListener = new DetailStateListener(this, 0);
        // Registered here and removed in onDestroy, so the listener is held only while the screen
        // exists.
        CallbackRegistry.addListener(stockListener);
        AnimUtil.applyPressScale(buyButton, 0.97f, AnimUtil.pressStyleButton);
        AnimUtil.applyPressEffect(findViewById(R.id.minus_btn));
        AnimUtil.applyPressEffect(findViewById(R.id.plus_btn));
        loadProduct();
    }

    @Override
    public final void onDestroy() {
        if (stockListener != null) {
            CallbackRegistry.listeners.remove(stockListener);
        }
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        super.onDestroy();
    }
}
