/*
 * Runs a four-step onboarding pager. The pages list holds each step's content, a ViewPager2 with
 * TypedAdapter shows the steps, and a row of dots marks the current one. onCreate draws the dots
 * for page 0 and hands this activity to PageChangeCallback and to two GuideNavListener instances,
 * with index 0 for previous and 1 for next. Back moves one page earlier, and on the first page it
 * records the guide as done and closes.
 */
package com.zennerix.app.ui.guide;

import com.zennerix.app.R;
import com.zennerix.app.data.Prefs;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.Arrays;
import java.util.List;

import app.ui.dispatch.BaseActivity;
import guide.GuideNavListener;
import app.guide.GuideStep;
import pager.PageChangeCallback;
import app.scroll.TypedAdapter;

public class GuideActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    public ViewPager2 pager;
    public LinearLayout indicatorContainer;
    public TextView prevButton, nextButton;

    /**
     * Raw list whose size sets how many indicator dots updateIndicators draws.
     */
    public final List pages = Arrays.asList(
            new GuideStep(R.drawable.ic_pin, R.drawable.feeze,
                    "欢迎使用帮小满", "你的万能邻里，随叫随到", new String[]{"身边的大小事，发个需求就有人帮", "报酬自己定，明码标价不扯皮", "实名撮合，服务完成确认后再结算"}),
            new GuideStep(R.drawable.ic_edit, R.drawable.trending, "发布需求 · 设置报酬", "一句话说清楚，附近的人都能看到", new String[]{"12 大分类，覆盖生活方方面面", "服务时间段自由选择", "全国城市覆盖，一键切换所在城市"}),
            new GuideStep(R.drawable.ic_quote, R.drawable.trending_mail, "接单员抢单 · 快速响应", "附近接单员在线待命，随时候单", new String[]{"实名接单员，信誉一目了然", "抢单模式，先到先得", "匿名沟通，成交后再揭资料"}),
            new GuideStep(R.drawable.ic_security, R.drawable.category_random, "平台保障 · 放心使用", "实名撮合 + 履约留证 + 争议协调", new String[]{"安全审核，违规需求及时处理", "服务完成并确认后才结算", "分歧先协商，协商不成客服协调"})
    );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        pager           = findViewById(R.id.guide_pager);
        indicatorContainer      = findViewById(R.id.guide_indicators);
        prevButton           = findViewById(R.id.guide_prev_btn);
        nextButton          = findViewById(R.id.guide_next_btn);
        pager.setAdapter(new TypedAdapter(this));
        pager.registerOnPageChangeCallback(new PageChangeCallback(this));
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Dots are drawn for page 0 here since no page-change event has fired yet.
        updateIndicators(DEFAULT_INDEX);
        prevButton.setOnClickListener(new GuideNavListener(this, DEFAULT_INDEX));
        nextButton.setOnClickListener(new GuideNavListener(this, 1));
    }

    public final void updateIndicators(int current) {
        // Every call rebuilds all dots; for current 2 of 4, the widths are 8, 8, 20 and 8 dp, each
        // with 4 dp margins on both sides.
        indicatorContainer.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(this);
            dot.setBackgroundResource(i == current ? R.drawable.bg_indicator_active : R.drawable.bg_indicator);
            LinearLayout.LayoutParams params = i == current ? new LinearLayout.LayoutParams(dp(20), dp(8)) : new LinearLayout.LayoutParams(dp(8), dp(8));
            params.leftMargin = params.rightMargin = dp(4);
            dot.setLayoutParams(params);
            indicatorContainer.addView(dot);
        }
    }

    /**
     * Takes a float and rounds after scaling; at density 3, dp(20) gives 60.
     */
    public final int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onBackPressed() {
        // Back never closes from a later page; only page 0 marks the guide done and calls finish,
        // without calling super.
        int current = pager.getCurrentItem();
        if (current > 0) pager.setCurrentItem(current - 1);
        else { Prefs.get().setGuideDone(true); finish(); }
    }
}
