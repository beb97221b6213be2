/*
 * Lists group-buy coupons filtered by a row of status tabs built from statusTabs. onCreate binds
 * the views, wires the back button and footer text to CouponsClickListener and pull-to-refresh to
 * CallbackRouter, then builds the tabs and calls loadCoupons. loadCoupons hides the footer and
 * sends an IncomeRequest answered by CouponsCallback, showing pulsing placeholder cards only on a
 * first load while the list is still empty. onDestroy stops that pulse.
 */
package com.zennerix.app.ui.groupbuy;

import app.callback.CallbackRouter;

import android.animation.ValueAnimator;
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

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import app.click.IncomeRequest;
import app.click.ActionClickListener2;

import app.support.AnimUtil;

import app.groupbuy.CouponsCallback;
import groupbuy.CouponsClickListener;

import java.util.ArrayList;

public class GroupBuyCouponsActivity extends BaseActivity {

    /**
     * Each entry pairs the key compared with selectedStatus with its visible label; array order is
     * the tab order.
     */
    public static final String[][] statusTabs = {
            {"valid", "待使用"}, {"used", "已核销"}, {"refunding", "退款中"}, {"expired", "已失效"}};

    public RecyclerView couponList;
    public final ArrayList coupons = new ArrayList<>();
    public ValueAnimator loadingAnimator;
    public TypedAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public View emptyView;
    public View footerView;
    public ImageView headerImage;
    public TextView footerText;
    public LinearLayout tabBar;
    public boolean firstLoad = true;
    /**
     * Starts on "valid", the first entry of statusTabs, so the first tab is highlighted on open.
     */
    public String selectedStatus = "valid";

    /**
     * Clears the bar first so repeated calls rebuild rather than duplicate the four tabs; the tab
     * whose key equals selectedStatus gets bold text and the primary background.
     */
    public final void buildStatusTabs() {
        tabBar.removeAllViews();
        String selected = selectedStatus;
        for (String[] tabs : statusTabs) {
            TextView tab = new TextView(this);
            boolean isActive = tabs[0].equals(selected);
            tab.setText(tabs[1]);
            tab.setTextSize(13);
            tab.setGravity(Gravity.CENTER);
            tab.setMinHeight(dpToPx(52));
            tab.setTextColor(getColor(isActive ? R.color.color_on_primary : R.color.color_text_secondary));
            tab.setTypeface(null, isActive ? Typeface.BOLD : Typeface.NORMAL);
            tab.setBackgroundResource(isActive ? R.drawable.bg_btn_primary : R.drawable.bg_chip_filter);
            tab.setClickable(true);
            tab.setFocusable(true);
            AnimUtil.applyPressEffect(tab);
            // The listener receives the whole key-label pair of its tab.
            tab.setOnClickListener(new ActionClickListener2(13, this, tabs));

            // Width 0 with weight 1 splits the bar equally, so each of the four tabs takes a
            // quarter minus its 2 dp side margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lp.setMarginStart(dpToPx(2));
            lp.setMarginEnd(dpToPx(2));
            lp.topMargin = dpToPx(8);
            lp.bottomMargin = dpToPx(8);
            tabBar.addView(tab, lp);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        setContentView(R.layout.layout_0070);
        UiHelper.applyWindowInsets(this, findViewById(R.id.header), 8);
        findViewById(R.id.back_btn).setOnClickListener(new CouponsClickListener(this, 0));
        swipeRefresh = findViewById(R.id.swipe_refresh);
        emptyView = findViewById(R.id.empty_view);
        footerView = findViewById(R.id.footer_view);
        headerImage = findViewById(R.id.header_img);
        footerText = findViewById(R.id.footer_text);
        swipeRefresh.setColorSchemeResources(R.color.color_primary);
        swipeRefresh.setOnRefreshListener(new CallbackRouter(9, this));
        footerText.setOnClickListener(new CouponsClickListener(this, 1));
        tabBar = findViewById(R.id.tab_bar);
        couponList = findViewById(R.id.recycler_view);
        couponList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new TypedAdapter(this);
        couponList.setAdapter(adapter);
        AnimUtil.setupListAnimation(couponList);
        buildStatusTabs();
        loadCoupons();
    }

    /**
     * Sends the coupon request on each call; the placeholder branch swaps emptyView's children for
     * three skeleton cards and needs emptyView to be a ViewGroup.
     */
    public final void loadCoupons() {
        // placeholder cards only on the very first, still empty load
        if (firstLoad && coupons.isEmpty() && emptyView != null) {
            ((ViewGroup) emptyView).removeAllViews();
            ((ViewGroup) emptyView).addView(UiHelper.createCardList(this, 3));
            emptyView.setVisibility(View.VISIBLE);
            // The refresh layout is hidden while the placeholders show, so they are the only list
            // content on screen.
            swipeRefresh.setVisibility(View.GONE);
            // Reuses a running pulse, so repeated first loads do not stack animators on the same
            // view.
            if (loadingAnimator == null) {
                loadingAnimator = AnimUtil.startPulse(emptyView);
            }
        }
        footerView.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        Api.run(new IncomeRequest(5, this), new CouponsCallback(this));
    }

    public final int dpToPx(int dp) {
        // Rounds to the nearest pixel: 52 dp at density 2.75 is exactly 143 px, and 2 dp at 2.625
        // is 5.25, rounded to 5.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onDestroy() {
        if (loadingAnimator != null) {
            // Cancelled and cleared before super.onDestroy so the pulse stops driving a view of a
            // closing screen.
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        super.onDestroy();
    }
}
