/*
 * Shows the user's coupons in two tabs, unused and used, with pull-to-refresh and a panel for
 * empty or failed states. onCreate finds the views, sets up the tab listeners and the list
 * adapter, then calls loadCoupons, which resets the state flags and starts an ApiTask whose result
 * goes to an ApiCallback bound to this activity. refreshView reads the loading and loadFailed
 * flags and the current tab's list to decide whether to show the list, the empty panel or the
 * error panel. selectTab changes the tab, restyles both tabs and then calls refreshView. Static
 * helpers format amounts, read JSON fields with fallbacks and style buttons.
 */
package com.zennerix.app.ui.coupon;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.CallbackRouter;
import app.coupon.ApiCallback;
import app.coupon.CouponClickListener;
import app.scroll.TypedAdapter;
import app.support.EmojiUtils;
import app.ui.dispatch.BaseActivity;
import app.ui.util.UiHelper;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CouponsActivity extends BaseActivity {

    public static final int DEFAULT_TAB = 0;

    /**
     * Only this value selects unusedCoupons; refreshView and showEmptyState treat every other
     * currentTab value as the used tab.
     */
    private static final int TAB_UNUSED = 0;

    public final ArrayList unusedCoupons = new ArrayList();
    public final ArrayList usedCoupons = new ArrayList();
    public int currentTab = TAB_UNUSED;
    public boolean loading = false;
    /**
     * While true, loadCoupons also makes contentContainer visible before the request starts.
     */
    public boolean firstLoad = true;
    public boolean loadFailed = false;

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

    public TextView unusedTab;
    public TextView usedTab;
    public ViewGroup contentContainer;
    public ViewGroup emptyContainer;
    public SwipeRefreshLayout refreshLayout;
    public TypedAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        setContentView(2131427361);
        UiHelper.applyWindowInsets(this, findViewById(2131231270), 8);
        findViewById(2131230871).setOnClickListener(new CouponClickListener(this, 0));

        unusedTab = findViewById(2131231692);
        usedTab = findViewById(2131231698);
        contentContainer = findViewById(2131230853);
        emptyContainer = findViewById(2131230854);
        refreshLayout = findViewById(2131231549);

        refreshLayout.setColorSchemeResources(2131034154);
        refreshLayout.setOnRefreshListener(new CallbackRouter(3, this));
        contentContainer.addView(UiHelper.createCardList(this, 4));

        RecyclerView recyclerView = findViewById(2131231655);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TypedAdapter(this);
        recyclerView.setAdapter(adapter);

        unusedTab.setOnClickListener(new CouponClickListener(this, 1));
        usedTab.setOnClickListener(new CouponClickListener(this, 2));
        // Called last because loadCoupons uses emptyContainer and contentContainer, which must
        // already be found.
        loadCoupons();
    }

    public final void loadCoupons() {
        // Resetting the flags here makes a refreshView during the request return right after
        // notifying the adapter, and clears an earlier failure so its error panel is not shown
        // again.
        loading = true;
        loadFailed = false;
        emptyContainer.setVisibility(View.GONE);
        if (firstLoad) {
            contentContainer.setVisibility(View.VISIBLE);
        }
        Api.run(new ApiTask(12), new ApiCallback(this));
    }

    public static String formatAmount(CouponsActivity activity, double amount) {
        // Whole numbers, and values within 0.001 of one, print without decimals; all others get
        // two decimals with Locale.US, so the separator is always a point. For example, 5.0 gives
        // "5", 4.9996 gives "5" and 4.5 gives "4.50".
        return amount == (long) amount || Math.abs(amount - (double) Math.round(amount)) < 0.001D
                ? String.valueOf(Math.round(amount))
                : String.format(Locale.US, "%.2f", new Object[] { Double.valueOf(amount) });
    }

    public final void refreshView() {
        // The adapter is notified before the early return, so the list redraws even while a load
        // is still running.
        adapter.notifyDataSetChanged();
        if (loading) {
            return;
        }
        // A failure takes precedence over an empty list and shows the error panel, which has a
        // retry button.
        if (loadFailed) {
            showEmptyState(false);
            return;
        }
        // The list is chosen by tab, so an empty used list shows the empty panel even when unused
        // coupons exist.
        ArrayList list = currentTab == TAB_UNUSED ? unusedCoupons : usedCoupons;
        if (list.isEmpty()) {
            showEmptyState(true);
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    public final void showEmptyState(boolean empty) {
        // Earlier panels are cleared first so that repeated calls replace the panel rather than
        // stack new ones.
        emptyContainer.removeAllViews();
        boolean unused = currentTab == TAB_UNUSED;
        String title;
        String hint;
        if (empty) {
            title = unused ? "暂无可领取的优惠券" : "券包还是空的";
            hint = unused ? "平台活动会不定期上新，过几天再来看看" : "先到领券中心领几张，结算时可直接抵扣";
        } else {
            title = "优惠券加载失败";
            hint = "网络开小差了，下拉刷新或点下方重试";
        }
        View state;
        if (empty) {
            state = UiHelper.createEmptyState(this, 2131165781, title, hint, null, null);
        } else {
            // Only the failure panel gets a button, which runs a UiActionRunnable bound to this
            // activity; the empty panel passes null for both the label and the action.
            state = UiHelper.createEmptyState(
                    this,
                    2131165633,
                    title,
                    hint,
                    "重新加载",
                    new androidx.activity.UiActionRunnable(11, this));
        }
        emptyContainer.addView(state);
        emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Appends to target without clearing it. A null root, a missing "list" key or a "list" that is
     * not an array add nothing, and array elements that are not objects are skipped.
     */
    public static void collectJsonObjects(List target, JsonObject root) {
        if (root == null || !root.has("list") || !root.get("list").isJsonArray()) {
            return;
        }
        Iterator iterator = root.getAsJsonArray("list").iterator();
        while (iterator.hasNext()) {
            JsonElement element = (JsonElement) iterator.next();
            if (element.isJsonObject()) {
                target.add(element.getAsJsonObject());
            }
        }
    }

    public final void selectTab(int tab) {
        // currentTab is set before refreshView runs, so refreshView checks the list of the newly
        // selected tab.
        currentTab = tab;
        boolean unused = tab == TAB_UNUSED;
        // The selected tab gets the background resource and one text colour; the other gets
        // resource 0, which clears its background, and the other colour.
        unusedTab.setBackgroundResource(unused ? 2131165495 : 0);
        unusedTab.setTextColor(unused ? -15065815 : -9011564);
        usedTab.setBackgroundResource(unused ? 0 : 2131165495);
        usedTab.setTextColor(unused ? -9011564 : -15065815);
        refreshView();
    }

    /**
     * Returns 0.0 when the key is missing, holds JSON null, or holds a value that getAsDouble
     * rejects, so callers cannot tell a stored 0 from an absent field.
     */
    public static double optDouble(String key, JsonObject obj) {
        try {
            if (obj.has(key) && !obj.get(key).isJsonNull()) return obj.get(key).getAsDouble();
        } catch (Exception ignored) {}
        return 0.0d;
    }

    /**
     * Returns def in the same cases as optDouble; an object or array value makes getAsString
     * throw, and that also yields def.
     */
    public static String optString(String key, String def, JsonObject obj) {
        try {
            if (obj.has(key) && !obj.get(key).isJsonNull()) return obj.get(key).getAsString();
        } catch (Exception ignored) {}
        return def;
    }

    /**
     * A disabled button loses its compound drawables, so the icon appears only while the button is
     * enabled.
     */
    public static void styleButton(TextView button, boolean enabled, String text) {
        button.setText(text);
        button.setEnabled(enabled);
        button.setBackgroundResource(enabled ? 2131165337 : 2131165374);
        button.setClickable(enabled);
        if (enabled) {
            EmojiUtils.setLeftIcon(button, 2131165674, 14);
        } else {
            button.setCompoundDrawables(null, null, null, null);
        }
    }
}
