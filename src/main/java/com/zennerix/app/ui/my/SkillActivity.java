package com.zennerix.app.ui.my;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.util.ArrayList;

import app.click.ClickHandler;
import app.detail.click.ToggleClickListener;
import app.drawable.SwitchTextWatcher;
import app.net.SkillCategoriesCallback;
import app.net.SkillLessonsCallback;
import app.scroll.TypedAdapter;
import app.ui.util.UiHelper;

/**
 * 技能学堂：按分类标签和搜索词浏览教程（图文或视频），点开进 SkillDetailActivity。
 * 搜索框停止输入 400ms 后重新查询（SwitchTextWatcher kind 3）。
 */
public class SkillActivity extends PageActivity {
    public static final int DEFAULT_TYPE = 0;
    public static final int REQUEST_CODE = 0;

    /** The lesson categories, each {id, name, count}. */
    public final ArrayList<JsonObject> items = new ArrayList<>();
    /** The lessons of the chosen category and keyword, as the list shows them. */
    public final ArrayList<JsonObject> filteredItems = new ArrayList<>();
    public String keyword = "";
    public int selectedCatId = 0;
    public TextView selectedTab;
    public LinearLayout rootLayout;
    public TextView loadingView;
    public TypedAdapter adapter;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable reloadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        LinearLayout root = page(0xFFF6F7FB, "技能学堂", new ClickHandler(12, this));
        root.getChildAt(0).setPadding(dp(8), dp(12), dp(16), dp(8));

        EditText search = new EditText(this);
        search.setHint("搜索教程");
        search.setTextSize(14);
        search.setSingleLine(true);
        search.addTextChangedListener(new SwitchTextWatcher(3, this));
        LinearLayout.LayoutParams searchLp = new LinearLayout.LayoutParams(-1, -2);
        searchLp.setMargins(dp(16), dp(8), dp(16), 0);
        root.addView(search, searchLp);

        HorizontalScrollView tabScroll = new HorizontalScrollView(this);
        tabScroll.setHorizontalScrollBarEnabled(false);
        rootLayout = new LinearLayout(this);
        rootLayout.setPadding(dp(12), dp(8), dp(12), dp(8));
        tabScroll.addView(rootLayout);
        root.addView(tabScroll);

        loadingView = UiHelper.createText(this, "加载中…", 13, 0xFF767E94);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setPadding(0, dp(32), 0, dp(32));
        root.addView(loadingView, new LinearLayout.LayoutParams(-1, -2));

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TypedAdapter(this, 11);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        UiHelper.applyWindowInsets(this, root.getChildAt(0), 8);

        Api.run(() -> Api.request("GET", "/api/skills/categories", null), new SkillCategoriesCallback(this));
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Adds a category tab; tapping it selects the category (ToggleClickListener mode 2). */
    public final void addTab(int id, String label) {
        TextView tab = UiHelper.createText(this, label, 13, 0xFF5B6076);
        tab.setPadding(dp(14), dp(7), dp(14), dp(7));
        tab.setBackgroundResource(2131165361);
        tab.setOnClickListener(new ToggleClickListener(id, 2, this, tab));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.setMarginEnd(dp(8));
        rootLayout.addView(tab, lp);
    }

    /**
     * Marks tab as the chosen category. Switching from another tab reloads the lessons; the first
     * choice after the categories load leaves the load to SkillCategoriesCallback.
     */
    public final void selectTab(TextView tab, int id) {
        boolean switching = selectedTab != null;
        if (tab == selectedTab) return;
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            TextView t = (TextView) rootLayout.getChildAt(i);
            boolean on = t == tab;
            t.setBackgroundResource(on ? 2131165366 : 2131165361);
            t.setTextColor(on ? 0xFFFFFFFF : 0xFF5B6076);
        }
        selectedTab = tab;
        selectedCatId = id;
        if (switching) loadSkills();
    }

    /** Asks for the lessons of the chosen category and the current keyword. */
    public final void loadSkills() {
        String q = keyword;
        int cat = selectedCatId;
        if (filteredItems.isEmpty()) {
            loadingView.setText("加载中…");
            loadingView.setVisibility(View.VISIBLE);
        }
        Api.run(() -> Api.request("GET", "/api/skills/lessons?cat=" + cat + "&q=" + Uri.encode(q), null), new SkillLessonsCallback(this, q));
    }
}
