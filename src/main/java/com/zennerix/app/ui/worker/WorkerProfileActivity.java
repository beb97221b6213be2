/*
 * Builds a worker's profile screen entirely in code and starts loading its data. onCreate reads
 * the workerId extra and closes the screen when it is null or empty. It then stacks a white header
 * with a back control and title above a scroll view that holds profileContainer. Finally it runs
 * an IncomeRequest with a WorkerProfileCallback bound to this activity. createCard and
 * createSectionTitle build styled card and heading views, and dpToPx converts dp sizes to pixels.
 */
package com.zennerix.app.ui.worker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import app.ui.util.UiHelper;

import app.click.IncomeRequest;
import app.click.ClickHandler;

import workerprofile.WorkerProfileCallback;

import app.support.EmojiUtils;

/**
 * 师傅主页。
 */
public class WorkerProfileActivity extends Activity {
    public static final int DEFAULT_STATE;

    /**
     * Overwritten in onCreate by the intent extra, which must be non-empty for the screen to stay
     * open.
     */
    public String workerId = "";
    public LinearLayout rootLayout;
    public LinearLayout profileContainer;

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        workerId = intent.getStringExtra("workerId");
        // Returning right after finish skips building the UI and starting the request.
        if (workerId == null || workerId.isEmpty()) { finish(); return; }

        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.background));
        setContentView(rootLayout);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12));
        header.setBackgroundColor(0xFFFFFFFF);
        TextView back = new TextView(this);
        back.setText("\u2039");
        back.setTextSize(28);
        back.setTextColor(0xFF1A1D29);
        back.setPadding(0, 0, dpToPx(16), 0);
        back.setOnClickListener(new ClickHandler(18, this));
        header.addView(back);
        TextView title = new TextView(this);
        title.setText("\u5e08\u5085\u4e3b\u9875");
        title.setTextSize(17);
        title.setTextColor(0xFF1A1D29);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(title);
        UiHelper.applyWindowInsets(this, header, 4);
        rootLayout.addView(header);

        ScrollView scrollView = new ScrollView(this);
        // fillViewport stretches the content to at least the visible height.
        scrollView.setFillViewport(true);
        // Height 0 with weight 1 lets the scroll view take all the height left below the header.
        rootLayout.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Starts empty and wraps its children in height, so the scroll view scrolls once they
        // exceed the screen.
        profileContainer = new LinearLayout(this);
        profileContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(profileContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // Runs only after the whole view tree is set up.
        IncomeRequest request = new IncomeRequest(13, this);
        Api.run(request, new WorkerProfileCallback(this));
    }

    /**
     * Returns a detached white card with 16 dp padding, 16 dp side margins and a 12 dp top margin;
     * because there is no bottom margin, stacked cards sit 12 dp apart.
     */
    public final LinearLayout createCard() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));
        card.setBackgroundResource(R.drawable.card_white);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dpToPx(16), dpToPx(12), dpToPx(16), 0);
        card.setLayoutParams(lp);
        return card;
    }

    /**
     * Bold 15 sp heading with iconRes drawn on its left at size 22 through EmojiUtils, and an 8 dp
     * top margin.
     */
    public final TextView createSectionTitle(int iconRes, String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(15);
        tv.setTextColor(0xFF1A1D29);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        EmojiUtils.setLeftIcon(tv, iconRes, 22);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dpToPx(8);
        tv.setLayoutParams(lp);
        return tv;
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.625 gives 42.
     */
    public final int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
