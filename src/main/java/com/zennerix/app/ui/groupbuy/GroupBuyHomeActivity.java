/*
 * Runs a group-buy home screen with a tab row, a row of category chips, and a pull-to-refresh list
 * of items loaded from the API. onCreate binds the views and sends two API tasks, one whose
 * callback gets the menu and one for categories. onResume then calls loadItems, which requests
 * items for selectedId and passes the response to HomeCallback. The selection lives in selectedId
 * and selectedTab, and the chip and tab builders compare against them when they pick the active
 * style. A change in selection therefore shows only after the row is rebuilt or restyled.
 */
package com.zennerix.app.ui.groupbuy;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;

import app.callback.CallbackRouter;
import app.click.ActionClickListener2;
import app.click.ApiRequest;
import app.ui.dispatch.BaseActivity;
import groupbuy.GroupBuyMenuCallback;
import app.groupbuy.HomeCallback;
import app.groupbuy.MenuItem;
import groupbuy.GroupBuyMenuClickListener;
import app.groupbuy.GroupBuyCategoriesCallback;
import app.scroll.TypedAdapter;
import app.support.AnimUtil;
import text.StringHelper;
import app.ui.util.UiHelper;

public class GroupBuyHomeActivity extends BaseActivity {

    /**
     * Index 0 picks the featured menu entry; the other menu listeners get 1, 2 and 3.
     */
    public static final int DEFAULT_INDEX = 0;

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public TypedAdapter adapter;
    /**
     * Raw list that loadItems checks for emptiness, so the loading skeleton appears only when no
     * items are shown yet.
     */
    public final ArrayList dataList = new ArrayList<>();
    public JsonObject categoryResponse;
    /**
     * An empty id means the "全部" chip, which is added with id "", so that chip starts out active
     * and loadItems sends "" as the category.
     */
    public String selectedId = "";
    /**
     * Must equal one of the three keys updateTabStyles knows, or no tab gets highlighted.
     */
    public String selectedTab = "groupbuy.featured";
    public LinearLayout loadingContainer;
    public View emptyView;
    public ImageView icon;
    public TextView titleView;
    public TextView subtitleView;
    public TextView moreText;
    public TextView headerText;
    public LinearLayout tabContainer;
    public LinearLayout categoryContainer;
    /**
     * Passed by onResume to loadItems as showLoading.
     */
    public boolean loadOnResume = true;
    public final ArrayList tabs = new ArrayList<>();
    /**
     * Created lazily on the first skeleton load, reused after that, and cancelled in onDestroy.
     */
    public ValueAnimator loadingAnimator;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        setContentView(R.layout.activity_groupbuy_home);
        UiHelper.applyWindowInsets(this, findViewById(R.id.groupbuy_home_root), 8);

        findViewById(R.id.groupbuy_home_menu_featured).setOnClickListener(new GroupBuyMenuClickListener(this, DEFAULT_INDEX));
        findViewById(R.id.groupbuy_home_menu_categories).setOnClickListener(new GroupBuyMenuClickListener(this, 1));
        findViewById(R.id.groupbuy_home_menu_all).setOnClickListener(new GroupBuyMenuClickListener(this, 2));
        headerText        = findViewById(R.id.groupbuy_header_title);
        tabContainer      = findViewById(R.id.groupbuy_tab_container);
        categoryContainer = findViewById(R.id.groupbuy_category_container);
        swipeRefresh      = findViewById(R.id.groupbuy_home_swipe);
        loadingContainer  = findViewById(R.id.global_loading_container);
        emptyView         = findViewById( R.id.groupbuy_home_empty);
        icon              = findViewById( R.id.groupbuy_empty_icon);
        titleView         = findViewById(R.id.groupbuy_empty_title);
        subtitleView      = findViewById(R.id.groupbuy_empty_subtitle);
        moreText          = findViewById(R.id.groupbuy_header_more);
        swipeRefresh.setColorSchemeResources(R.color.github_orange);
        swipeRefresh.setOnRefreshListener(new CallbackRouter(11, this));
        moreText.setOnClickListener(new GroupBuyMenuClickListener(this, 3));
        recyclerView = findViewById(R.id.groupbuy_home_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TypedAdapter(this);
        recyclerView.setAdapter(adapter);
        AnimUtil.attachScrollEffect(recyclerView);
        // Menu and categories are requested once per creation; items are not loaded here because
        // onResume always follows onCreate and loads them there.
        Api.run(new ApiTask(25), new GroupBuyMenuCallback(this));
        Api.run(new ApiTask(24), new GroupBuyCategoriesCallback(this));
    }

    public final void loadItems(boolean showLoading) {
        String catId  = selectedId;
        // The skeleton needs all three conditions; for example, a reload while items are already
        // listed skips it and goes straight to the request.
        if (showLoading && dataList.isEmpty() && loadingContainer != null) {
            loadingContainer.removeAllViews();
            loadingContainer.addView(UiHelper.createCardList(this, 3));
            loadingContainer.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            // Created only once, so repeated loads don't stack animators on the same container.
            if (loadingAnimator == null) loadingAnimator = AnimUtil.createLoadingAnimator(loadingContainer);
        }
        // The empty state is hidden before every request so an old one doesn't stay visible while
        // new data loads.
        emptyView.setVisibility(View.GONE);
        Api.run(new ApiRequest(catId, 10), new HomeCallback(this));
    }

    // Rebuilds the tab row from the loaded menu items.
    public static void renderTabs(GroupBuyHomeActivity activity) {
        activity.tabContainer.removeAllViews();
        // Unchecked cast; any entry that isn't a MenuItem throws ClassCastException here.
        for (MenuItem tab : (ArrayList<MenuItem>) activity.tabs) {
            TextView tabView = new TextView(activity);
            tabView.setText(tab.title);
            tabView.setTag(tab.key);
            tabView.setTextSize(13);
            tabView.setGravity(Gravity.CENTER);
            tabView.setMinHeight(activity.dp(48));
            tabView.setMaxLines(2);
            tabView.setPadding(activity.dp(4), activity.dp(6), activity.dp(4), activity.dp(6));
            tabView.setClickable(true);
            tabView.setFocusable(true);
            tabView.setOnClickListener(new ActionClickListener2(16, activity, tab));
            AnimUtil.applyPressScale(tabView, 0.96F, AnimUtil.DEFAULT_PRESS_EFFECT);
            // Width 0 with weight 1 makes the tabs share the row equally; with three tabs, each
            // gets a third.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0F);
            params.setMarginStart(activity.dp(2));
            params.setMarginEnd(activity.dp(2));
            activity.tabContainer.addView(tabView, params);
        }
        // Styling runs after every tab is added because updateTabStyles walks the container's
        // children.
        activity.updateTabStyles();
    }

    public final void showCategories(JsonObject response) {
        categoryResponse = response;
        categoryContainer.removeAllViews();
        addCategoryChip("全部", "");
        // The "全部" chip is already added, so a missing or non-array list still leaves that one
        // chip.
        if (!response.has("list") || !response.get("list").isJsonArray()) return;
        for (JsonElement element : response.getAsJsonArray("list")) {
            if (!element.isJsonObject()) continue;
            JsonObject categoryJson = element.getAsJsonObject();
            String name = optString("name", categoryJson);
            // Non-object entries and entries with no name are dropped.
            if (name.isEmpty()) continue;
            double count = optDouble("count", categoryJson);
            // The count is truncated to int, and a suffix is appended only when it is positive:
            // count 12.7 appends " 12", while 0 or a missing count appends nothing.
            String label = StringHelper.createLabelBuilder(name).append((int) count > 0 ? " " + (int) count : "").toString();
            // A missing id becomes "", so that chip is active whenever the "全部" chip is.
            addCategoryChip(label, optString("id", categoryJson));
        }
    }

    public final void addCategoryChip(String label, String id) {
        TextView chip = new TextView(this);
        // The active look is fixed when the chip is created; later changes to selectedId don't
        // restyle existing chips.
        boolean active = selectedId.equals(id);
        chip.setText(label);
        chip.setTextSize(12);
        chip.setGravity(Gravity.CENTER);
        chip.setTextColor(getColor(active ? R.color.bg : R.color.text_primary));
        chip.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
        chip.setBackgroundResource(active ? R.drawable.bg_chip_active : R.drawable.bg_chip_inactive);
        chip.setMinHeight(dp(40));
        chip.setMaxWidth(dp(200));
        chip.setMaxLines(2);
        chip.setPadding(dp(14), dp(5), dp(14), dp(5));
        chip.setClickable(true);
        chip.setFocusable(true);
        AnimUtil.setupClickFeedback(chip);
        chip.setOnClickListener(new ActionClickListener2(17, this, id));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMarginEnd(dp(8));
        categoryContainer.addView(chip, params);
    }

    // Highlights the tab whose key matches the selected tab.
    public final void updateTabStyles() {
        // Expects every child to be a TextView; String.valueOf turns a null tag into "null", which
        // matches no key.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tv = (TextView) tabContainer.getChildAt(i);
            String tabId = String.valueOf(tv.getTag());
            // A tab is selected only when its tag equals selectedTab and is one of these three
            // keys; any other key is never highlighted, even if it matches.
            boolean selected = ("groupbuy.featured".equals(tabId) && "groupbuy.featured".equals(selectedTab))
                    || ("groupbuy.categories".equals(tabId) && "groupbuy.categories".equals(selectedTab))
                    || ("groupbuy.all".equals(tabId) && "groupbuy.all".equals(selectedTab));
            tv.setTextColor(getColor(selected ? R.color.bg : R.color.text_primary));
            tv.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tv.setBackgroundResource(selected ? R.drawable.bg_chip_active : R.drawable.bg_chip_inactive);
        }
    }

    public static double optDouble(String name, JsonObject object) {
        // Returns 0 for a null object, a missing or JSON-null field, or a value Gson can't read as
        // a number, since that exception is caught.
        try { return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsDouble() : 0; }
        catch (Exception e) { return 0; }
    }

    public static String optString(String name, JsonObject object) {
        // Gives "" for a missing or null field, but has no catch, so a value Gson can't read as a
        // string throws to the caller.
        return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    public static String formatPrice(double value) {
        // The fixed locale keeps '.' as the decimal separator; 3.5 becomes "3.50".
        return String.format(Locale.CHINA, "%.2f", value);
    }

    public final int dp(int value) {
        // Scales by screen density and rounds; at density 2.75, dp(48) gives 132.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads items for the current selection on every resume, including the first one after
        // onCreate.
        loadItems(loadOnResume);
    }

    @Override
    public final void onDestroy() {
        // Stops the animator before the views go away so it no longer drives loadingContainer.
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        super.onDestroy();
    }
}
