/*
 * Shows one shop's menu, keeps a cart of item quantities and derives the running total, the
 * minimum-order message and the checkout button style from it. onCreate reads the "shopId" extra,
 * wires the back, favorite, retry and checkout controls to ShopClickListener and calls loadShop,
 * which shows a pulsing skeleton only on the first load with nothing cached, then runs
 * ShopLoadRequest with ShopLoadCallback. The cart lives in quantities, keyed by item id:
 * refreshTotals counts every entry, prices items through totalPrice, compares the total with the
 * shop's "minOrder" and finally restyles the checkout button. JSON fields are read through
 * FoodHomeActivity's helpers.
 */
package com.zennerix.app.ui.food;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.scroll.TypedAdapter;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.support.AnimUtil;

import app.food.callback.ShopClickListener;
import app.food.callback.ShopLoadCallback;
import app.food.callback.ShopLoadRequest;

public class FoodShopActivity extends BaseActivity {
    public static final int NONE_INDEX = 0;

    /**
     * Never null after onCreate, because a missing extra becomes "".
     */
    public String shopId = "";
    /**
     * Starts as an empty object, so jsonDouble reads 0.0 for "minOrder" until it is replaced.
     */
    public JsonObject shop = new JsonObject();
    /**
     * updateFavoriteIcon reads this to choose the icon, tint and description.
     */
    public boolean favorite = false;
    /**
     * Maps item id to count in insertion order; quantityOf treats a missing id as 0.
     */
    public final LinkedHashMap<String, Integer> quantities = new LinkedHashMap<>();
    /** The whole menu, flattened from its groups; menuItems holds the signature dishes. */
    public final ArrayList<JsonObject> cartItems = new ArrayList<>();

    public SwipeRefreshLayout refreshLayout;
    public View loadingContainer, emptyState;
    public TextView totalText, deliveryText, checkoutButton, retryButton;
    public ImageView headerIcon, favoriteIcon;
    /**
     * buttonColor fills the checkout button while the cart is not empty.
     */
    public int buttonColor, pad;
    public ValueAnimator loadingAnimator;
    public TypedAdapter itemAdapter;
    public RecyclerView itemList;
    public final ArrayList<JsonObject> menuItems = new ArrayList<>();
    public boolean firstLoad = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        setContentView(R.layout.activity_food_shop);
        UiHelper.applyWindowInsets(this, findViewById(R.id.toolbar), 8);
        shopId = getIntent().getStringExtra("shopId");
        // Guards against a missing "shopId" extra so later string use does not hit null.
        if (shopId == null) shopId = "";

        findViewById(R.id.shopBackButton).setOnClickListener(new ShopClickListener(this, 0));
        favoriteIcon = findViewById(R.id.shopFavoriteButton);
        favoriteIcon.setOnClickListener(new ShopClickListener(this, 1));

        refreshLayout = findViewById(R.id.refreshLayout);
        loadingContainer = findViewById(R.id.loadingContainer);
        emptyState = findViewById(R.id.emptyState);
        headerIcon = findViewById(R.id.emptyIcon);
        retryButton = findViewById(R.id.retryButton);
        refreshLayout.setColorSchemeResources(R.color.md3PrimaryGreen);
        // Pull-to-refresh reloads the whole shop through the same path as the first load.
        refreshLayout.setOnRefreshListener(this::loadShop);
        retryButton.setOnClickListener(new ShopClickListener(this, 2));

        totalText = findViewById(R.id.totalText);
        deliveryText = findViewById(R.id.deliveryText);
        checkoutButton = findViewById(R.id.checkoutButton);
        // The integer tells ShopClickListener which control fired: 0 back, 1 favorite, 2 retry, 3
        // checkout.
        checkoutButton.setOnClickListener(new ShopClickListener(this, 3));
        // Press-scale feedback on the checkout button
        AnimUtil.applyPressScale(checkoutButton, 0.97f, AnimUtil.PRESS_INTERPOLATOR);

        itemList = findViewById(R.id.recyclerView);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter = new TypedAdapter(this);
        itemList.setAdapter(itemAdapter);

        loadShop();
    }

    public final void loadShop() {
        // Shimmer skeleton only on first load with no cached data; subsequent refresh shows cached data directly
        if (firstLoad && menuItems.isEmpty() && loadingContainer != null) {
            ((ViewGroup) loadingContainer).removeAllViews();
            ((ViewGroup) loadingContainer).addView(UiHelper.createCardList(this, 3));
            loadingContainer.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            if (loadingAnimator == null) { // Only start once, cancelled on destroy
                loadingAnimator = AnimUtil.startPulse(loadingContainer);
            }
        }
        // Hide stale empty state and retry button while reloading
        emptyState.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        Api.run(new ShopLoadRequest(this, 0), new ShopLoadCallback(this));
    }

    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Returns 0 for an id that is not in quantities.
     */
    public final int quantityOf(String id) {
        Integer q = quantities.get(id);
        return q == null ? 0 : q;
    }

    /**
     * The radius is given in dp; a value such as 999 far exceeds the button height, so the ends
     * are fully rounded.
     */
    public final GradientDrawable roundedBackground(int color, int radiusDp) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(dp(radiusDp));
        return bg;
    }

    /**
     * The count includes every entry in quantities, while the total only includes ids present in
     * the menu.
     */
    public final void refreshTotals() {
        int count = 0;
        for (int q : quantities.values()) count += q;
        double total = totalPrice();
        // An empty cart clears the delivery line instead of showing a shortfall.
        if (count == 0) {
            totalText.setText("未选购菜品");
            deliveryText.setText("");
        } else {
            totalText.setText("¥" + FoodHomeActivity.formatPrice(total));
            double minOrder = FoodHomeActivity.jsonDouble("minOrder", shop);
            // The 0.0001 margin keeps a total that falls a rounding error short, such as 19.99999
            // against a minOrder of 20, from counting as short. Example: minOrder 20 and total
            // 15.5 show a shortfall of 4.50; a shop without "minOrder" reads 0, so no shortfall is
            // ever shown.
            if (0.0001 + total < minOrder) {
                deliveryText.setText("还差 ¥" + FoodHomeActivity.formatPrice(minOrder - total) + " 起送");
            } else {
                deliveryText.setText("共 " + count + " 份 · 配送费按距离计算");
            }
            checkoutButton.setAlpha(1f);
        }
        // Runs on both branches, so the button style always follows the current count.
        updateCheckoutButton();
    }

    /**
     * Each item's price is multiplied by its quantity, and items with a count of 0 are skipped;
     * ids in quantities that match no item add nothing.
     */
    public final double totalPrice() {
        double t = 0;
        for (JsonObject item : cartItems) {
            int q = quantityOf(FoodHomeActivity.jsonString("id", item));
            if (q > 0) t += FoodHomeActivity.jsonDouble("price", item) * q;
        }
        // Rounds to cents, so a floating-point sum such as 38.400000000000006 (12.8 × 3) becomes
        // 38.4.
        return Math.round(t * 100d) / 100d;
    }

    // True if the shop lists the section; a shop without a "sections" array shows all
    public static boolean hasSection(String section, JsonObject object) {
        // A null object also counts as showing every section; entries are compared as strings, so
        // a numeric entry 1 matches "1".
        if (object != null && object.has("sections") && object.get("sections").isJsonArray()) {
            for (JsonElement element : object.getAsJsonArray("sections")) {
                if (element.isJsonPrimitive() && section.equals(element.getAsString())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * A non-empty cart gets white text on a fully rounded buttonColor fill with a translucent
     * white ripple; an empty cart gets grey text on a flat grey background.
     */
    public final void updateCheckoutButton() {
        if (checkoutButton == null) return;
        int count = 0;
        for (int q : quantities.values()) count += q;
        checkoutButton.setAlpha(1f);
        if (count > 0) {
            checkoutButton.setTextColor(Color.WHITE);
            checkoutButton.setBackground(
                    new RippleDrawable(
                            ColorStateList.valueOf(0x33FFFFFF), roundedBackground(buttonColor, 999), null));
        } else {
            checkoutButton.setTextColor(0xFF93A09A);
            checkoutButton.setBackground(roundedBackground(0xFFE8EDE9, 24));
        }
    }

    /**
     * Does nothing until favoriteIcon is assigned in onCreate; the icon, tint and content
     * description all switch on favorite together.
     */
    public static void updateFavoriteIcon(FoodShopActivity activity) {
        if (activity.favoriteIcon != null) {
            activity.favoriteIcon.setImageResource(activity.favorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
            activity.favoriteIcon.setColorFilter(activity.getColor(activity.favorite ? R.color.md3Accent : R.color.colorText1));
            activity.favoriteIcon.setContentDescription(activity.favorite ? "取消收藏" : "收藏店铺");
        }
    }

    @Override
    public final void onDestroy() {
        if (loadingAnimator != null) { loadingAnimator.cancel(); loadingAnimator = null; } // Prevent shimmer animation triggering after destruction
        super.onDestroy();
    }

}
