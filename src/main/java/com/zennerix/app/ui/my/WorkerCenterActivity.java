package com.zennerix.app.ui.my;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.net.ApiRequest;
import app.net.AppealsBinder;
import app.net.PunishmentsBinder;
import app.net.WorkerEarningsBinder;
import app.ui.util.UiHelper;

/**
 * 师傅中心：三个标签页——收入（完成订单与结算）、奖惩（可申诉处罚）、申诉记录。每页由各自的
 * Binder 收到数据后经 UiDispatchTask 画进 container。
 */
public class WorkerCenterActivity extends PageActivity {
    public static final int DEFAULT_TAB = 0;
    public static final String[] TAB_LABELS = {"收入", "奖惩", "申诉"};

    public LinearLayout container;
    public final ArrayList<TextView> tabViews = new ArrayList<>();
    public int selectedTab = DEFAULT_TAB;

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** json[key] as an int, or def when json is null or the key is missing, null or not a number. */
    public static int optInt(JsonObject json, String key, int def) {
        try {
            return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsInt() : def;
        } catch (Exception ignored) {
            return def;
        }
    }

    /** json[key] as a string, or def when it is missing or null. */
    public static String optString(String key, String def, JsonObject json) {
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : def;
    }

    /** Replaces the page with the load error. */
    public static void onLoadFailed(WorkerCenterActivity activity, String message) {
        if (activity.isFinishing()) return;
        activity.container.removeAllViews();
        activity.showEmpty("加载失败：" + message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        LinearLayout root = page(0xFFF6F7FB, "师傅中心", v -> finish());

        LinearLayout tabs = new LinearLayout(this);
        tabs.setBackgroundColor(0xFFFFFFFF);
        for (int i = 0; i < TAB_LABELS.length; i++) {
            int index = i;
            TextView tab = UiHelper.createText(this, TAB_LABELS[i], 14, 0xFF5B6076);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, dp(10f), 0, dp(10f));
            tab.setOnClickListener(v -> selectTab(index));
            tabViews.add(tab);
            tabs.addView(tab, new LinearLayout.LayoutParams(0, -2, 1f));
        }
        root.addView(tabs);

        container = scrollList(root, 0, 0, 0, 16);
        setContentView(root);
        UiHelper.applyWindowInsets(this, root.getChildAt(0), 8);
        selectTab(DEFAULT_TAB);
    }

    /** Marks tab index as chosen and loads its page: 0 earnings, 1 rewards and penalties, 2 appeals. */
    public final void selectTab(int index) {
        selectedTab = index;
        for (int i = 0; i < tabViews.size(); i++) {
            boolean on = i == index;
            tabViews.get(i).setTextColor(on ? 0xFF009E7E : 0xFF5B6076);
            tabViews.get(i).getPaint().setFakeBoldText(on);
            tabViews.get(i).invalidate();
        }
        container.removeAllViews();
        showEmpty("加载中…");
        if (index == 0) Api.run(() -> Api.request("GET", "/api/worker/earnings", null), new WorkerEarningsBinder(this));
        else if (index == 1) Api.run(() -> Api.request("GET", "/api/worker/punishments", null), new PunishmentsBinder(this));
        else Api.run(new ApiRequest(6), new AppealsBinder(this));
    }

    /** Adds a centred grey line of text under what the page shows. */
    public final void showEmpty(String text) {
        TextView empty = UiHelper.createText(this, text, 13, 0xFF767E94);
        empty.setGravity(Gravity.CENTER);
        empty.setPadding(0, dp(40f), 0, dp(40f));
        container.addView(empty, new LinearLayout.LayoutParams(-1, -2));
    }

    public final int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
