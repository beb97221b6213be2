/*
 * Shows nearby food shops in one of three modes (nearby, favorites, or category with a cuisine
 * filter) and rebuilds the list on every return to the screen. onCreate wires the views, builds
 * the tabs, renders an empty list at once and starts an Api task handled by HomeLoadCallback.
 * onResume calls locateAndLoad, which shows a pulsing skeleton only on the first load with nothing
 * cached, then asks LocationUtil for one location through LocationCallback. refreshList derives
 * the shown list, chips, title, count and empty texts from allShops, mode and cuisineFilter. Those
 * fields are public, and each callback and listener is handed the activity itself; the static JSON
 * helpers are also used by FoodShopActivity.
 */
package com.zennerix.app.ui.food;

import sort.ShopSortComparator;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.scroll.TypedAdapter;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.zennerix.app.data.LocationUtil;
import com.google.gson.JsonObject;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import app.support.AnimUtil;

import app.food.callback.CuisineTab;
import app.food.callback.HomeClickListener;
import app.food.callback.HomeLoadCallback;
import app.food.callback.LocationCallback;

import app.click.ActionClickListener2;

public class FoodHomeActivity extends BaseActivity {
    public static final int NONE_INDEX = 0;

    public final ArrayList<JsonObject> allShops = new ArrayList<>(); // source list (附近/全部)
    /**
     * Cleared and refilled from allShops on every refreshList, so direct edits to it last only
     * until the next refresh; the adapter is only told of changes there.
     */
    public final ArrayList<JsonObject> shopList = new ArrayList<>(); // currently displayed
    /**
     * Read only by locateAndLoad: the skeleton appears while this stays true and allShops is still
     * empty.
     */
    public boolean firstLoad = true;
    /**
     * While false, refreshList keeps the relocate button hidden and puts the location icon back on
     * the empty state.
     */
    public boolean resultsShown = false; // reset on every relocate, until new results arrive
    public boolean loadFailed = false;

    public SwipeRefreshLayout refreshLayout;
    public View loadingContainer, emptyState, categoryBar;
    public RecyclerView recyclerView;
    public ImageView headerIcon;
    public LinearLayout tabBar, cuisineBar;
    public TextView titleText, countText, relocateButton, emptyTitle, emptyHint;
    public ValueAnimator loadingAnimator; // keep reference so shimmer can cancel on destroy

    /**
     * Holds a tab key; refreshTabs selects the tab whose tag equals it, and refreshList turns any
     * value other than "favorites" or "category" into "shops".
     */
    public String mode = "shops"; // shops | favorites | category
    /**
     * Compared with each shop's trimmed "cuisine" field, and with each chip's value to pick the
     * highlighted chip.
     */
    public String cuisineFilter = ""; // "" = all
    /**
     * buildTabs creates one tab view per entry, in list order.
     */
    public List<CuisineTab> tabs = defaultTabs();
    public TypedAdapter shopAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        setContentView(R.layout.activity_food_home);
        UiHelper.applyWindowInsets(this, findViewById(R.id.toolbar), 8);

        // The integer tells HomeClickListener which control fired; the relocate button below uses
        // 2.
        findViewById(R.id.shopBackButton).setOnClickListener(new HomeClickListener(this, 0));
        findViewById(R.id.shopSearchButton).setOnClickListener(new HomeClickListener(this, 1));

        refreshLayout = findViewById(R.id.refreshLayout);
        loadingContainer = findViewById(R.id.loadingContainer);
        emptyState = findViewById(R.id.emptyState);
        headerIcon = findViewById(R.id.emptyIcon);
        relocateButton = findViewById(R.id.retryButton);
        categoryBar = findViewById(R.id.categoryBar);
        tabBar = findViewById(R.id.tabBar);
        cuisineBar = findViewById(R.id.cuisineBar);
        titleText = findViewById(R.id.shopTitleText);
        countText = findViewById(R.id.shopCountText);
        emptyTitle = findViewById(R.id.emptyTitle);
        emptyHint = findViewById(R.id.emptyHint);

        refreshLayout.setColorSchemeResources(R.color.md3PrimaryGreen);
        // Pull-to-refresh reruns the same location request as onResume.
        refreshLayout.setOnRefreshListener(this::locateAndLoad);

        relocateButton.setOnClickListener(new HomeClickListener(this, 2));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        shopAdapter = new TypedAdapter(this);
        recyclerView.setAdapter(shopAdapter);
        // Item animations for the shop list
        AnimUtil.setupItemAnimator(recyclerView);

        // Both calls touch tabBar, categoryBar, the text views and shopAdapter, so they must come
        // after every view and the adapter are assigned.
        buildTabs();
        refreshList(); // show (empty) list immediately, then refresh on location result

        // This request is separate from the location flow; its result goes to HomeLoadCallback
        // together with this activity.
        Api.run(new ApiTask(16), new HomeLoadCallback(this));
    }

    /**
     * Runs from onResume, and so also right after onCreate, and from pull-to-refresh; each call
     * sends a new one-shot location request even if an earlier one is still pending.
     */
    public final void locateAndLoad() {
        // Shimmer skeleton only on first load with no cached data; subsequent refresh shows cached list directly
        if (firstLoad && allShops.isEmpty() && loadingContainer != null) {
            ((ViewGroup) loadingContainer).removeAllViews();
            ((ViewGroup) loadingContainer).addView(UiHelper.createCardList(this, 3));
            // The refresh layout stays hidden while the skeleton shows; hideLoading swaps them
            // back.
            loadingContainer.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            if (loadingAnimator == null) { // Only start once
                loadingAnimator = AnimUtil.startPulse(loadingContainer);
            }
        }
        resultsShown = false; // no results for the new location yet
        emptyState.setVisibility(View.GONE); // Hide stale empty state during refresh
        relocateButton.setVisibility(View.GONE);
        // The result arrives later through LocationCallback, which receives this activity.
        LocationUtil.locateOnce(this, new LocationCallback(this));
    }

    /**
     * Cancels the pulse and clears the reference so a later locateAndLoad can start a new one, and
     * resets alpha to 1 so the container is opaque the next time it is shown.
     */
    public static void hideLoading(FoodHomeActivity activity) {
        ValueAnimator animator = activity.loadingAnimator;
        if (animator != null) { animator.cancel(); activity.loadingAnimator = null; }
        if (activity.loadingContainer != null) { activity.loadingContainer.setAlpha(1f); activity.loadingContainer.setVisibility(View.GONE); }
        activity.refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the parsed color, or fallback when parsing throws for any reason: "#FF0000" gives
     * 0xFFFF0000, while "abc" or null gives fallback.
     */
    public static int parseColorOr(int fallback, String color) {
        try {
            fallback = Color.parseColor(color);
        } catch (Exception ignored) {}
        return fallback;
    }

    /**
     * Linear search that stops at the first tab with a matching key; an empty list gives false.
     */
    public static boolean containsTab(String key, ArrayList<CuisineTab> list) {
        for (CuisineTab tab : list) {
            if (tab.key.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new list on each call; the keys are the three mode values that refreshList and refreshTabs
     * compare against.
     */
    public static ArrayList<CuisineTab> defaultTabs() {
        ArrayList<CuisineTab> list = new ArrayList<>();
        list.add(new CuisineTab("shops", "附近商家"));
        list.add(new CuisineTab("favorites", "收藏"));
        list.add(new CuisineTab("category", "分类"));
        return list;
    }

    /**
     * Returns the same labels that defaultTabs uses; any other key, including null, gives "".
     */
    public static String tabLabel(String key) {
        if ("shops".equals(key)) return "附近商家";
        if ("favorites".equals(key)) return "收藏";
        if ("category".equals(key)) return "分类";
        return "";
    }

    /**
     * Always two decimals with a '.' separator: 12.5 gives "12.50" and 3.456 gives "3.46".
     */
    public static String formatPrice(double value) {
        return String.format(Locale.CHINA, "%.2f", value);
    }

    /**
     * Returns 0.0 when the key is missing, JSON null, or not convertible; a numeric string such as
     * "12.5" parses to 12.5, while "abc" is caught and gives 0.0.
     */
    public static double jsonDouble(String key, JsonObject object) {
        double value = 0.0;
        try {
            if (object.has(key) && !object.get(key).isJsonNull()) {
                value = object.get(key).getAsDouble();
            }
        } catch (Exception ignored) {}
        return value;
    }

    /**
     * Returns "" for a missing or JSON null value; unlike jsonDouble, nothing is caught here, so a
     * JSON object value throws.
     */
    public static String jsonString(String key, JsonObject object) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    /**
     * Each tab is tagged with its key so that refreshTabs can match it against mode; a width of 0
     * with weight 1 splits the bar evenly across the tabs.
     */
    public final void buildTabs() {
        tabBar.removeAllViews();
        for (CuisineTab tab : tabs) {
            TextView tv = new TextView(this);
            tv.setTag(tab.key);
            tv.setText(tab.label);
            tv.setTextSize(13); // 辅助文字：13sp
            tv.setGravity(Gravity.CENTER);
            tv.setMinHeight(dp(48)); // 触控可达性：48dp
            tv.setMaxLines(2);
            tv.setPadding(dp(4), dp(6), dp(4), dp(6));
            tv.setClickable(true);
            tv.setFocusable(true);
            // The tab itself goes to the listener with action code 8; cuisine chips use code 9.
            tv.setOnClickListener(new ActionClickListener2(8, this, tab));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            lp.setMarginStart(dp(2)); lp.setMarginEnd(dp(2));
            tabBar.addView(tv, lp);
        }
        refreshTabs();
    }

    public final void refreshTabs() {
        // Every child is cast to TextView, which holds because buildTabs adds nothing else to
        // tabBar.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView tv = (TextView) tabBar.getChildAt(i);
            boolean sel = mode.equals(tv.getTag());
            tv.setTextColor(getColor(sel ? R.color.md3OnPrimaryContainer : R.color.colorText3));
            tv.setTypeface(null, sel ? Typeface.BOLD : Typeface.NORMAL); // Selected tab is bold
            tv.setBackgroundResource(sel ? R.drawable.shop_chip_bg : R.drawable.page_card_bg);
        }
    }

    /**
     * Example: with mode "category" and cuisineFilter "Noodles", a shop whose cuisine is " Noodles
     * " is kept after trimming, and a shop with "Rice" is skipped; with an empty filter every shop
     * is kept.
     */
    public final void refreshList() {
        shopList.clear();
        boolean isCategory = "category".equals(mode);
        if (isCategory) {
            for (JsonObject shop : allShops) {
                if (!cuisineFilter.isEmpty() && !cuisineFilter.equals(FoodHomeActivity.jsonString("cuisine", shop).trim())) continue;
                shopList.add(shop);
            }
        } else {
            // Turns any unknown mode into "shops", so the title, tabs and empty texts below treat
            // it as the nearby view.
            if (!"favorites".equals(mode)) mode = "shops";
            shopList.addAll(allShops);
        }
        // Sorts only the shown copy, so allShops keeps its own order for collectCuisines.
        java.util.Collections.sort(shopList, new ShopSortComparator(1));

        boolean isFav = "favorites".equals(mode);
        categoryBar.setVisibility(isCategory ? View.VISIBLE : View.GONE);
        if (isCategory) {
            ((ViewGroup) cuisineBar).removeAllViews();
            addCuisineChip("全部", "");
            for (String c : collectCuisines()) addCuisineChip(c, c);
        }
        refreshTabs();
        shopAdapter.notifyDataSetChanged();

        String title;
        if (isCategory) title = cuisineFilter.isEmpty() ? "全部分类" : cuisineFilter;
        else if (isFav) title = "我的收藏";
        else title = "附近商家";
        titleText.setText(title);
        countText.setText(shopList.size() + " 家");
        // The empty-state texts below are set every time but are visible only when shopList is
        // empty.
        emptyState.setVisibility(shopList.isEmpty() ? View.VISIBLE : View.GONE);
        if (!resultsShown) { relocateButton.setVisibility(View.GONE); headerIcon.setImageResource(R.drawable.ic_location); } // Restore location icon and hide the button until results arrive
        // Order of precedence: favorites first, then no shops at all, then an empty category, then
        // the plain nearby case.
        if (isFav) {
            emptyTitle.setText("还没收藏店铺");
            emptyHint.setText("在店铺详情点右上角心形，即可收藏常去的店");
        } else if (allShops.isEmpty()) {
            emptyTitle.setText("附近暂无可配送商家");
            emptyHint.setText("超出商家配送范围的门店不会展示，稍后再来看看");
        } else if (isCategory) {
            emptyTitle.setText("该分类暂无商家");
            emptyHint.setText("选择其他行业分类，或切回“附近商家”查看全部");
        } else {
            emptyTitle.setText("暂无商家");
            emptyHint.setText("下拉刷新后重试，或稍后再来看看");
        }
    }

    /**
     * Drops blanks and duplicates while keeping first-seen order: cuisines "A", " A", "", "B" give
     * [A, B].
     */
    public final LinkedHashSet<String> collectCuisines() {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (JsonObject shop : allShops) {
            String c = FoodHomeActivity.jsonString("cuisine", shop).trim();
            if (!c.isEmpty()) set.add(c);
        }
        return set;
    }

    public final int dp(int value) {
        // Rounds to the nearest pixel: at density 2.75, dp(48) gives 132.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Called with value "" for the catch-all chip; a chip is highlighted when its value equals
     * cuisineFilter, so the catch-all chip is highlighted while no filter is set.
     */
    public final void addCuisineChip(String label, String value) {
        TextView tv = new TextView(this);
        boolean sel = cuisineFilter.equals(value);
        tv.setText(label);
        tv.setTextSize(12); // Secondary label: 12sp
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getColor(sel ? R.color.md3OnPrimaryContainer : R.color.colorText3));
        tv.setTypeface(null, sel ? Typeface.BOLD : Typeface.NORMAL);
        tv.setBackgroundResource(sel ? R.drawable.shop_chip_bg : R.drawable.page_card_bg);
        tv.setMinHeight(dp(40)); // Touch target: 40dp
        tv.setPadding(dp(14), dp(5), dp(14), dp(5));
        tv.setClickable(true);
        tv.setFocusable(true);
        AnimUtil.applyPressEffect(tv); // Click tactile feedback
        tv.setMaxWidth(dp(180));
        tv.setMaxLines(2);
        tv.setOnClickListener(new ActionClickListener2(9, this, value));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd(dp(8));
        cuisineBar.addView(tv, lp);
    }

    @Override
    public final void onDestroy() {
        if (loadingAnimator != null) { loadingAnimator.cancel(); loadingAnimator = null; } // Prevent shimmer animation from triggering callbacks after destroy
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        locateAndLoad(); // Relocate and load on every return
    }

}
