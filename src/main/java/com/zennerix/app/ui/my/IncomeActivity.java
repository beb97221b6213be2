package com.zennerix.app.ui.my;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.ui.util.UiHelper;

/**
 * The worker's income over the last rangeDays days: summary figures, the split by income kind, a
 * trend line and one row per day. IncomeCallback fills the views from the server's answer.
 */
public class IncomeActivity extends PageActivity {
    public final ArrayList<JsonObject> incomeList = new ArrayList<>();
    public int rangeDays = 7;
    public TextView statTotal;
    public TextView statSettled;
    public TextView statPending;
    public TextView statWithdrawn;
    public TextView statFrozen;
    public TextView statCount;
    public LinearLayout footerLayout;
    public TrendChart chartView;
    public LinearLayout contentLayout;
    public final ArrayList<TextView> rangeTabs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        LinearLayout root = page(0xFFF6F7FB, "我的收入", v -> finish());
        setContentView(root);
        UiHelper.applyWindowInsets(this, root.getChildAt(0), 8);
        LinearLayout page = scrollList(root, 16, 4, 16, 16);

        LinearLayout tabs = new LinearLayout(this);
        tabs.setPadding(0, dp(12), 0, dp(12));
        int[] ranges = {7, 30};
        for (int days : ranges) {
            TextView tab = UiHelper.createText(this, "近 " + days + " 天", 13, 0xFF5B6076);
            tab.setPadding(dp(16), dp(7), dp(16), dp(7));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.setMarginEnd(dp(8));
            tab.setOnClickListener(v -> {
                rangeDays = days;
                load();
            });
            rangeTabs.add(tab);
            tabs.addView(tab, lp);
        }
        page.addView(tabs);

        LinearLayout summary = UiHelper.createCard(this);
        LinearLayout row1 = new LinearLayout(this);
        statTotal = addStat(row1, "累计收入");
        statSettled = addStat(row1, "完成订单");
        summary.addView(row1);
        LinearLayout row2 = new LinearLayout(this);
        row2.setPadding(0, dp(12), 0, 0);
        statPending = addStat(row2, "日均收入");
        statWithdrawn = addStat(row2, "最佳一天");
        summary.addView(row2);
        statFrozen = UiHelper.createText(this, "", 12, 0xFFB26A00);
        statFrozen.setPadding(0, dp(10), 0, 0);
        summary.addView(statFrozen);
        statCount = UiHelper.createText(this, "", 12, 0xFF767E94);
        statCount.setPadding(0, dp(6), 0, 0);
        summary.addView(statCount);
        page.addView(summary);

        LinearLayout breakdownCard = UiHelper.createCard(this);
        breakdownCard.addView(UiHelper.createBoldText(this, "收入构成", 15));
        footerLayout = new LinearLayout(this);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        breakdownCard.addView(footerLayout);
        page.addView(breakdownCard);

        LinearLayout trendCard = UiHelper.createCard(this);
        trendCard.addView(UiHelper.createBoldText(this, "收入趋势", 15));
        chartView = new TrendChart(this);
        trendCard.addView(chartView, new LinearLayout.LayoutParams(-1, dp(160)));
        TextView emptyHint = UiHelper.createText(this, "", 13, 0xFFC0C4D4);
        emptyHint.setId(R.id.income_empty_hint);
        emptyHint.setGravity(Gravity.CENTER);
        emptyHint.setPadding(0, dp(24), 0, dp(24));
        trendCard.addView(emptyHint, new LinearLayout.LayoutParams(-1, -2));
        page.addView(trendCard);

        LinearLayout listCard = UiHelper.createCard(this);
        listCard.addView(UiHelper.createBoldText(this, "每日明细", 15));
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        listCard.addView(contentLayout);
        page.addView(listCard);

        load();
    }

    private TextView addStat(LinearLayout row, String label) {
        LinearLayout cell = new LinearLayout(this);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.addView(UiHelper.createText(this, label, 12, 0xFF767E94));
        TextView value = UiHelper.createBoldText(this, "—", 18);
        value.setPadding(0, dp(6), 0, 0);
        cell.addView(value);
        row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return value;
    }

    /** Marks the chosen range and asks for its income. */
    public final void load() {
        int[] ranges = {7, 30};
        for (int i = 0; i < rangeTabs.size(); i++) {
            boolean on = ranges[i] == rangeDays;
            rangeTabs.get(i).setBackgroundResource(on ? R.drawable.bg_chat_send_btn : R.drawable.bg_input_area);
            rangeTabs.get(i).setTextColor(on ? 0xFFFFFFFF : 0xFF5B6076);
        }
        int days = rangeDays;
        Api.run(() -> Api.request("GET", "/api/worker/income?days=" + days, null), new IncomeCallback(this));
    }

    /** Line chart of the "earn" value of each day, oldest on the left. */
    public static final class TrendChart extends View {
        public final ArrayList<JsonObject> days = new ArrayList<>();
        public final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

        public TrendChart(Context context) {
            super(context);
            float d = context.getResources().getDisplayMetrics().density;
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(2 * d);
            line.setColor(0xFF009E7E);
            dot.setColor(0xFF009E7E);
        }

        public void setData(List<JsonObject> data) {
            days.clear();
            days.addAll(data);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int n = days.size();
            if (n == 0) return;
            double max = 0;
            for (JsonObject day : days) max = Math.max(max, UiHelper.optDouble("earn", day));
            float d = getResources().getDisplayMetrics().density;
            float left = 8 * d;
            float w = getWidth() - 2 * left;
            float top = 8 * d;
            float h = getHeight() - 2 * top;
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                float x = left + (n == 1 ? w / 2 : w * i / (n - 1));
                float y = top + h - (max <= 0 ? 0 : (float) (h * UiHelper.optDouble("earn", days.get(i)) / max));
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
                canvas.drawCircle(x, y, 3 * d, dot);
            }
            canvas.drawPath(path, line);
        }
    }
}
