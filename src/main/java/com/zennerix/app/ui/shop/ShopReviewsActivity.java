/*
 * Shows a merchant's reviews page by page. onCreate wires the back button and calls
 * loadReviews(true), which sends a PageRequest to a ShopReviewsCallback that receives the page
 * number and the reset flag. loadingReviews guards against overlapping requests, and currentPage
 * and totalPages hold the paging position. stars and dateFormat serve review rendering.
 */
package com.zennerix.app.ui.shop;

import app.shop.callbacks.LoadMoreClickListener;
import app.shop.callbacks.ShopReviewsCallback;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.leaderboard.PageRequest;

/** 用户评论管理。 */
public class ShopReviewsActivity extends BaseActivity {
    public LinearLayout reviewContainer;
    public LinearLayout headerContainer;
    public TextView emptyView;
    /** The review card's list and the load-more row, built by ShopReviewsCallback. */
    public LinearLayout reviewList;
    public TextView loadMoreView;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /**
     * Both start at 1, so the first non-reset load asks for page 2.
     */
    public int currentPage = 1, totalPages = 1;
    public boolean loadingReviews = false;

    /** 星评渲染工具：取整后显示实心 ★ + 空心 ☆，共 5 颗。 */
    public static String stars(double rating) {
        // Rounds half up, so 3.5 gives four filled stars (★★★★☆). Ratings above 5 fill all five,
        // and ratings below 0.5 fill none.
        int filled = (int) Math.round(rating);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            builder.append(i < filled ? "\u2605" : "\u2606");
        }
        return builder.toString();
    }

    /** 拉取评论：reset 为 true 时从第一页开始，否则拉下一页；请求进行中时忽略。 */
    public final void loadReviews(boolean reset) {
        // A call made while loadingReviews is true is dropped rather than queued, and this method
        // never clears the flag itself.
        if (loadingReviews) {
            return;
        }
        loadingReviews = true;
        int page;
        if (reset) {
            page = 1;
        } else {
            page = currentPage + 1;
        }
        Api.run(new PageRequest(page, 1), new ShopReviewsCallback(this, page, reset));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyWindowStyle(this);
        setContentView(R.layout.activity_shop_reviews);
        UiHelper.applyTopInset(this, findViewById(R.id.topbar), 12);

        reviewContainer = findViewById(R.id.review_container);
        ((View) findViewById(R.id.btn_back)).setOnClickListener(new LoadMoreClickListener(this, 0));

        // 首次拉第一页
        loadReviews(true);
    }
}
