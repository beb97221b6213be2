package com.zennerix.app.ui;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.ui.my.PageActivity;

import java.util.ArrayList;

import app.support.AnimUtil;
import app.ui.util.UiHelper;

/**
 * A list of the user's orders built in code: a header with back and title, a pull-to-refresh list,
 * placeholder cards while the first load runs and an empty state that a failed load turns into the
 * error state with a retry button. The subclass also keeps the adapter, the placeholder box, the
 * empty state and its icon under the names its callbacks read.
 */
public abstract class OrderListActivity extends PageActivity {
    public final ArrayList<JsonObject> orders = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View retryButton;
    public ValueAnimator loadingAnimator;
    /** Made by build(): the box of placeholder cards, the empty state and its icon. */
    protected View loading, empty;
    protected ImageView emptyIcon;

    /** Called on start, pull-to-refresh, retry and after every order action. */
    public abstract void loadOrders();

    /** Builds the screen under title around adapter; refreshColor tints the pull-to-refresh spinner. */
    protected final void build(String titleText, int refreshColor, RecyclerView.Adapter<?> adapter) {
        UiHelper.applyLightStatusBar(this);
        LinearLayout root = page(getColor(R.color.res_background), titleText, v -> finish());
        View header = root.getChildAt(0);

        FrameLayout body = new FrameLayout(this);
        root.addView(body, new LinearLayout.LayoutParams(-1, 0, 1));
        refreshLayout = new SwipeRefreshLayout(this);
        refreshLayout.setColorSchemeResources(refreshColor);
        refreshLayout.setOnRefreshListener(this::loadOrders);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPadding(dp(12), 0, dp(12), dp(12));
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(adapter);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(-1, -1));
        body.addView(refreshLayout, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout loadingBox = new LinearLayout(this);
        loadingBox.setOrientation(LinearLayout.VERTICAL);
        loadingBox.setPadding(dp(12), 0, dp(12), 0);
        loadingBox.setVisibility(View.GONE);
        loading = loadingBox;
        body.addView(loadingBox, new FrameLayout.LayoutParams(-1, -2));

        LinearLayout emptyBox = new LinearLayout(this);
        emptyBox.setOrientation(LinearLayout.VERTICAL);
        emptyBox.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyBox.setPadding(dp(32), dp(72), dp(32), 0);
        emptyBox.setVisibility(View.GONE);
        emptyIcon = new ImageView(this);
        emptyBox.addView(emptyIcon, new LinearLayout.LayoutParams(dp(96), dp(96)));
        TextView emptyTitle = new TextView(this);
        emptyTitle.setId(R.id.id_04e5);
        emptyTitle.setTextSize(16);
        emptyTitle.setTypeface(null, Typeface.BOLD);
        emptyTitle.setTextColor(getColor(R.color.colorText1));
        emptyTitle.setPadding(0, dp(12), 0, 0);
        emptyBox.addView(emptyTitle);
        TextView emptyDesc = new TextView(this);
        emptyDesc.setId(R.id.empty_desc);
        emptyDesc.setTextSize(13);
        emptyDesc.setTextColor(0xFF767E94);
        emptyDesc.setGravity(Gravity.CENTER);
        emptyDesc.setPadding(0, dp(6), 0, 0);
        emptyBox.addView(emptyDesc);
        TextView retry = new TextView(this);
        retry.setText("重新加载");
        retry.setTextColor(0xFFFFFFFF);
        retry.setGravity(Gravity.CENTER);
        retry.setBackgroundResource(R.drawable.bg_btn_primary);
        retry.setPadding(dp(24), dp(10), dp(24), dp(10));
        retry.setOnClickListener(v -> loadOrders());
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(-2, -2);
        retryParams.topMargin = dp(16);
        emptyBox.addView(retry, retryParams);
        retryButton = retry;
        empty = emptyBox;
        body.addView(emptyBox, new FrameLayout.LayoutParams(-1, -2));

        setContentView(root);
        UiHelper.applyWindowInsets(this, header, 8);
    }

    /**
     * Before a load: the placeholder cards while a first load has no rows yet, and the empty state
     * hidden with its no-orders texts (only a failed load rewrites them).
     */
    protected final void beforeLoad(boolean first, String emptyTitle, String emptyDesc) {
        if (first && orders.isEmpty()) {
            ((ViewGroup) loading).removeAllViews();
            ((ViewGroup) loading).addView(UiHelper.createCardList(this, 3));
            loading.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            if (loadingAnimator == null) {
                loadingAnimator = AnimUtil.startPulse(loading);
            }
        }
        ((TextView) findViewById(R.id.id_04e5)).setText(emptyTitle);
        ((TextView) findViewById(R.id.empty_desc)).setText(emptyDesc);
        empty.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    @Override
    public final void onDestroy() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        super.onDestroy();
    }
}
