/*
 * Shows the shop's delivery orders in a RecyclerView. onCreate only wires views; loadOrders runs
 * from onResume, so the list is requested on first show and again each time the screen returns.
 * loadOrders shows a skeleton while orders is empty and hands the response to OrdersLoadCallback.
 * updateEmptyState and showImagePreview are static helpers that take the activity as an argument.
 */
package com.zennerix.app.ui.shop;

import app.net.ApiRequest;

import app.shop.callbacks.OrderAdapter;
import callbacks.OrdersClickListener;
import callbacks.OrdersLoadCallback;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.support.DismissClickListener;

import app.support.AnimUtil;
import app.support.ImageLoader;

public class ShopOrdersActivity extends BaseActivity {
    public static final int DEFAULT_MODE;
    /**
     * Formats month, day, hour and minute with no year; one instance serves the whole activity.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    /**
     * Orders held for the adapter; while it is empty, loadOrders shows the skeleton.
     */
    public final java.util.ArrayList<Order> orders = new java.util.ArrayList<>();
    public View loadingContainer;
    public View emptyContainer;
    public TextView emptyTitle;
    public TextView emptyHint;
    public TextView retryButton;
    public ValueAnimator loadingAnimator;
    public OrderAdapter orderAdapter;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setLightStatusBar(this);
        setContentView(R.layout.activity_shop_orders);
        UiHelper.applyWindowInsets(this, findViewById(R.id.rootRoot), 8);
        UiHelper.setupBottomNav(this, 1);
        findViewById(R.id.backButton).setOnClickListener(new OrdersClickListener(this, 0));
        loadingContainer = findViewById(R.id.loadingView);
        emptyContainer = findViewById(R.id.emptyView);
        emptyTitle = (TextView) findViewById(R.id.emptyTitle);
        emptyHint = (TextView) findViewById(R.id.emptyHint);
        retryButton = (TextView) findViewById(R.id.retryButton);
        // Not null-checked here, unlike the menu screen, so the layout must provide retryButton;
        // loadOrders and updateEmptyState dereference it the same way.
        retryButton.setOnClickListener(new OrdersClickListener(this, 1));
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new OrderAdapter(this);
        rv.setAdapter(orderAdapter);
    }

    @Override
    public final void onDestroy() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // orderAdapter is assigned at the end of onCreate, so this guard keeps loadOrders from
        // running before the views are looked up.
        if (orderAdapter != null) {
            loadOrders();
        }
    }

    public final void loadOrders() {
        // No first-load flag here: the skeleton comes back on every load while orders is empty,
        // including a reload after an empty result.
        if (orders.isEmpty() && loadingContainer != null) {
            ((ViewGroup) loadingContainer).removeAllViews();
            ((ViewGroup) loadingContainer).addView(UiHelper.createCardList(this, 3));
            loadingContainer.setVisibility(View.VISIBLE);
            if (loadingAnimator == null) {
                loadingAnimator = AnimUtil.startLoadingAnimation(loadingContainer);
            }
        }
        emptyContainer.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        Api.run(new ApiRequest(26), new OrdersLoadCallback(this));
    }

    /**
     * showEmpty false hides both the container and retry and leaves the texts unchanged; retry
     * appears only when both flags are true.
     */
    public static void updateEmptyState(ShopOrdersActivity ctx, boolean showEmpty, boolean showError) {
        ctx.emptyContainer.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        ctx.retryButton.setVisibility(showEmpty && showError ? View.VISIBLE : View.GONE);
        if (showEmpty) {
            ctx.emptyTitle.setText(showError ? "加载失败" : "还没有配送单");
            ctx.emptyHint.setText(showError ? "请检查网络后重试" : "到「我的」发第一单配送单");
        }
    }

    /**
     * A null or empty url does nothing; otherwise a fullscreen dialog shows the image scaled to
     * fit, and a tap on it goes to a DismissClickListener bound to this dialog. Any BaseActivity
     * can call it, not only this screen.
     */
    public static void showImagePreview(BaseActivity ctx, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Dialog dlg = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView img = new ImageView(ctx);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setOnClickListener(new DismissClickListener(dlg, null, 0));
        dlg.setContentView(img, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.load(url, img, 0.0F);
        dlg.show();
    }

}
