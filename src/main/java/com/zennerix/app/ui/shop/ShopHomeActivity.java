/*
 * Shows the merchant home dashboard: revenue cards, counters, a menu list and buttons leading to
 * other screens. onCreate binds all views into public fields and attaches a HomeMenuClickListener
 * with a distinct index to each tappable element. onResume shows the progress view and requests
 * profile data through ShopHomeProfileCallback, which receives this activity. The static helpers
 * format amounts and read JSON strings without throwing.
 */
package com.zennerix.app.ui.shop;

import app.net.ApiRequest;

import app.shop.callbacks.HomeMenuClickListener;
import app.shop.callbacks.ShopHomeProfileCallback;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

/**
 * 商家端首页。
 */
public class ShopHomeActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    public TextView todayAmountView;
    public TextView yesterdayAmountView;
    public TextView detailsButton;
    public TextView pendingCountView;
    public TextView orderCountView;
    public TextView balanceView;
    public TextView groupBuyCountView;
    public TextView refundCountView;
    public TextView settledCountView;
    public TextView pendingSettleView;
    public TextView couponCountView;
    public TextView extraCountView;
    public LinearLayout menuList;
    public View progressView;
    public TextView shopNameView;
    public TextView addressView;
    /** The open/closed toggle, which is the details button; loadingView is the progress view. */
    public TextView statusView;
    public View loadingView;
    /** The shop's latest food orders, below the delivery orders of menuList. */
    public LinearLayout recentOrdersList;
    /** The open flag the merchant set, whether now is within the hours, and the state shown. */
    public boolean shopOpen = true;
    public boolean withinHours = true;
    public boolean effectiveOpen = true;
    public String hoursText = "";
    public boolean showTodayAmount = true;
    public boolean showYesterdayAmount = true;
    public boolean showBalance = true;
    /**
     * Starts as an empty string rather than null, so string operations on it do not need a null
     * check.
     */
    public String lastMessage = "";
    /**
     * One shared formatter per activity; SimpleDateFormat is not thread-safe, so use it only from
     * the main thread.
     */
    public final java.text.SimpleDateFormat timeFormat = new java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setLightStatusBar(this);

        setContentView(R.layout.activity_shop_home);
        UiHelper.applyWindowInsets(this, findViewById(R.id.rootView), 8);

        // 底部导航栏
        UiHelper.setupBottomNav(this, 0);

        // The indices 0 to 8 passed to HomeMenuClickListener are distinct per element, so adding a
        // new clickable view needs an index the listener handles.
        findViewById(R.id.btnBack).setOnClickListener(new HomeMenuClickListener(this, 0));

        todayAmountView = findViewById(R.id.todayAmountView);
        yesterdayAmountView = findViewById(R.id.yesterdayAmountView);
        detailsButton = findViewById(R.id.detailsButton);
        detailsButton.setOnClickListener(new HomeMenuClickListener(this, 1));
        pendingCountView = findViewById(R.id.pendingCountView);
        orderCountView = findViewById(R.id.orderCountView);
        balanceView = findViewById(R.id.balanceView);
        groupBuyCountView = findViewById(R.id.groupBuyCountView);
        refundCountView = findViewById(R.id.refundCountView);
        settledCountView = findViewById(R.id.settledCountView);
        pendingSettleView = findViewById(R.id.pendingSettleView);
        couponCountView = findViewById(R.id.couponCountView);
        extraCountView = findViewById(R.id.extraCountView);
        menuList = findViewById(R.id.menuList);
        progressView = findViewById(R.id.progressView);
        statusView = detailsButton;
        loadingView = progressView;
        // Name and address head the content column, the recent food orders close it.
        ViewGroup content = (ViewGroup) menuList.getParent();
        shopNameView = UiHelper.createBoldText(this, "", 18);
        addressView = UiHelper.createText(this, "", 12, 0xFF767E94);
        recentOrdersList = new LinearLayout(this);
        recentOrdersList.setOrientation(LinearLayout.VERTICAL);
        content.addView(shopNameView, 0);
        content.addView(addressView, 1);
        content.addView(recentOrdersList);

        findViewById(R.id.todayCard).setOnClickListener(new HomeMenuClickListener(this, 2));
        findViewById(R.id.todayStatsCard).setOnClickListener(new HomeMenuClickListener(this, 3));
        findViewById(R.id.yesterdayCard).setOnClickListener(new HomeMenuClickListener(this, 4));
        findViewById(R.id.yesterdayStatsCard).setOnClickListener(new HomeMenuClickListener(this, 5));
        findViewById(R.id.balanceCard).setOnClickListener(new HomeMenuClickListener(this, 6));

        findViewById(R.id.btnGroupBuy).setOnClickListener(new HomeMenuClickListener(this, 7));
        findViewById(R.id.btnRefresh).setOnClickListener(new HomeMenuClickListener(this, 8));

    }

    @Override
    public final void onResume() {
        super.onResume();
        // The progress view is shown before each request, so every return to this screen displays
        // it until the request is handled.
        progressView.setVisibility(View.VISIBLE);
        Api.run(new ApiRequest(20), new ShopHomeProfileCallback(this));
    }

    public static String formatAmount(double amount) {
        return String.format(java.util.Locale.CHINA, "%.2f", amount);
    }

    /**
     * Values under half a cent in magnitude render as unsigned "¥0.00", avoiding a signed zero.
     * Otherwise a positive amount gets a minus-sign prefix and a negative one gets "+¥". For
     * example, 12.5 gives "−¥12.50" and -3 gives "+¥3.00".
     */
    public static String formatSignedAmount(double amount) {
        if (Math.abs(amount) < 0.005) {
            return "\u00a50.00";
        }
        String sign = amount > 0 ? "\u2212\u00a5" : "+\u00a5";
        return sign + formatAmount(Math.abs(amount));
    }

    /**
     * Returns "" when the key is absent or JSON null, when getAsString throws on an object or
     * array value, or when data itself is null; the NullPointerException is caught by the same
     * handler.
     */
    public static String getJsonString(String key, com.google.gson.JsonObject data) {
        try {
            if (data.has(key) && !data.get(key).isJsonNull()) {
                return data.get(key).getAsString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Rounds to the nearest pixel, e.g. 3dp at density 2.75 is 8.25, which gives 8.
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

}
