/*
 * Manages the shop's list of saved phrases. onCreate wires the back, add and retry buttons to
 * PhrasesClickListener with codes 0, 1 and 2, attaches the adapter and calls loadPhrases.
 * loadPhrases shows a skeleton on a first load with no phrases and hands the response to
 * PhrasesLoadCallback. updateEmptyState switches between the no-phrases and load-failed messages,
 * and readString reads JsonObject fields with an empty-string fallback.
 */
package com.zennerix.app.ui.shop;

import app.net.ApiRequest;

import app.shop.callbacks.PhrasesClickListener;
import callbacks.PhrasesLoadCallback;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scroll.TypedAdapter;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import app.support.AnimUtil;

/**
 * 商家端「常用短语」管理页。
 */
public class ShopPhrasesActivity extends BaseActivity {
    public static final int DEFAULT_MODE;
    /**
     * Loaded phrases; while empty on a first load, loadPhrases shows the skeleton.
     */
    public final java.util.ArrayList phrases = new java.util.ArrayList();
    public View loadingContainer;
    public View emptyContainer;
    public TextView emptyTitle;
    public TextView emptyHint;
    public TextView retryButton;
    /**
     * Together with an empty phrases list, gates the skeleton; nothing in this class clears it.
     */
    public boolean firstLoad = true;
    public ValueAnimator loadingAnimator;
    public TypedAdapter phraseAdapter;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setLightStatusBar(this);
        setContentView(R.layout.activity_shop_phrases);
        UiHelper.applyWindowInsets(this, findViewById(R.id.rootRoot), 8);
        findViewById(R.id.backButton).setOnClickListener(new PhrasesClickListener(this, 0));
        findViewById(R.id.addButton).setOnClickListener(new PhrasesClickListener(this, 1));
        loadingContainer = findViewById(R.id.loadingView);
        emptyContainer = findViewById(R.id.emptyView);
        emptyTitle = (TextView) findViewById(R.id.emptyTitle);
        emptyHint = (TextView) findViewById(R.id.emptyHint);
        retryButton = (TextView) findViewById(R.id.retryButton);
        // retryButton may be absent from the layout; every use of it in this class is
        // null-checked.
        if (retryButton != null) {
            retryButton.setOnClickListener(new PhrasesClickListener(this, 2));
        }
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(this));
        phraseAdapter = new TypedAdapter(this);
        rv.setAdapter(phraseAdapter);
        // Loaded once from onCreate, not on resume, so returning to the screen keeps the current
        // list until loadPhrases is called again.
        loadPhrases();
    }

    @Override
    public final void onDestroy() {
        // Stops the skeleton animation so it does not outlive the activity.
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        super.onDestroy();
    }

    public final void loadPhrases() {
        // Same skeleton rule as the menu screen: only when firstLoad is set and no phrases are
        // held, with old placeholders removed first so repeated calls do not stack them.
        if (firstLoad && phrases.isEmpty() && loadingContainer != null) {
            ((ViewGroup) loadingContainer).removeAllViews();
            ((ViewGroup) loadingContainer).addView(UiHelper.createCardList(this, 3));
            loadingContainer.setVisibility(View.VISIBLE);
            if (loadingAnimator == null) {
                loadingAnimator = AnimUtil.startLoadingAnimation(loadingContainer);
            }
        }
        emptyContainer.setVisibility(View.GONE);
        if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
        }
        Api.run(new ApiRequest(27), new PhrasesLoadCallback(this));
    }

    /**
     * showEmpty false hides the container and retry and leaves the texts unchanged; retry shows
     * only when both flags are true.
     */
    public static void updateEmptyState(ShopPhrasesActivity ctx, boolean showEmpty, boolean showError) {
        ctx.emptyContainer.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        if (ctx.retryButton != null) {
            ctx.retryButton.setVisibility(showEmpty && showError ? View.VISIBLE : View.GONE);
        }
        if (showEmpty) {
            ctx.emptyTitle.setText(showError ? "加载失败" : "还没有常用短语");
            ctx.emptyHint.setText(showError ? "请检查网络后重试" : "点右上角「新增」保存高频备注话术");
        }
    }

    /**
     * Returns "" for a missing or JSON-null key or a value Gson cannot read as a string.
     */
    public static String readString(String key, JsonObject source) {
        try {
            return source.has(key) && !source.get(key).isJsonNull()
                    ? source.get(key).getAsString() : "";
        } catch (Exception ignored) {
            return "";
        }
    }

}
