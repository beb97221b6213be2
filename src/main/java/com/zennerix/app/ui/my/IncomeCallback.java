/*
 * Renders an income statistics response into an income screen. The callback takes the parsed JSON
 * object and copies its daily trend items into the activity's list. It then writes summary
 * figures, an optional earnings breakdown, a trend chart and a newest-first daily list into views
 * the activity owns. All state lives on the activity, and each successful response clears and
 * redraws it, replacing what the previous one drew. Failures go to a single info dialog carrying
 * the server message.
 */
package com.zennerix.app.ui.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.support.DialogUtils;
import app.detail.click.DeferredAction;
import app.ui.dispatch.TextStyler;
import app.ui.util.UiHelper;

/**
 * Callback handed to the Api layer. ok expects data to be a JsonObject with "trend" and "summary"
 * keys; "breakdown" and several summary fields are optional and default to zero when absent.
 */
public final class IncomeCallback implements Api.Cb {
    /**
     * Target activity whose list, text views, layouts and chart are mutated directly, so ok has to
     * run on the thread that owns those views.
     */
    public final IncomeActivity activity;

    public IncomeCallback(IncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object data) {
        JsonObject obj = (JsonObject) data;
        // Clearing before refilling keeps repeated loads from appending duplicate days; the chart
        // and both list passes below read this list, so it must be filled first.
        activity.incomeList.clear();
        JsonArray trendArray = obj.getAsJsonArray("trend");
        for (int i = 0; i < trendArray.size(); i++) {
            activity.incomeList.add(trendArray.get(i).getAsJsonObject());
        }

        JsonObject summary = obj.getAsJsonObject("summary");
        // The three summary views are filled from totalEarn, totalCount and avgDaily whatever
        // their field names say; these keys are read without a has() check and are required.
        activity.statTotal.setText("¥" + UiHelper.formatAmount(summary.get("totalEarn").getAsDouble()));
        activity.statSettled.setText(summary.get("totalCount").getAsInt() + " 单");
        activity.statPending.setText("¥" + UiHelper.formatAmount(summary.get("avgDaily").getAsDouble()));
        // Missing optional keys fall back to 0, which also hides the line below, since only a
        // strictly positive pending amount shows statFrozen.
        double pendingEarn = summary.has("pendingEarn") ? summary.get("pendingEarn").getAsDouble() : 0;
        int pendingCount = summary.has("pendingCount") ? summary.get("pendingCount").getAsInt() : 0;
        if (pendingEarn > 0) {
            activity.statFrozen.setVisibility(View.VISIBLE);
            activity.statFrozen.setText("待结算 ¥" + UiHelper.formatAmount(pendingEarn) + "（" + pendingCount + " 单）· 平台分账完成后计入收入");
        } else {
            activity.statFrozen.setVisibility(View.GONE);
        }
        // 演示收入：单独一行，标注为模拟记账
        double sandboxEarn = summary.has("sandboxEarn") ? summary.get("sandboxEarn").getAsDouble() : 0;
        int sandboxCount = summary.has("sandboxCount") ? summary.get("sandboxCount").getAsInt() : 0;
        // statCount carries the demo-income line and appears only when sandboxEarn is positive; a
        // missing sandboxCount is then shown as 0.
        if (sandboxEarn > 0) {
            activity.statCount.setVisibility(View.VISIBLE);
            activity.statCount.setText("演示收入 ¥" + UiHelper.formatAmount(sandboxEarn) + "（" + sandboxCount + " 单）· 模拟支付虚拟记账，不计入到手、不可提现");
        } else {
            activity.statCount.setVisibility(View.GONE);
        }
        // bestDay is used only when it is a JSON object; a missing key, a JSON null or another
        // type shows a dash, as does an object whose earn is zero or negative.
        if (summary.has("bestDay") && summary.get("bestDay").isJsonObject()) {
            JsonObject best = summary.getAsJsonObject("bestDay");
            double bestEarn = best.get("earn").getAsDouble();
            String bestText;
            if (bestEarn > 0) {
                String bestDate = best.get("date").getAsString();
                // A date of at least ten characters loses its first five, so a "YYYY-MM-DD" value
                // prints as "MM-DD"; shorter strings are shown unchanged, and the amount goes on a
                // second line.
                bestText = (bestDate != null && bestDate.length() >= 10 ? bestDate.substring(5) : String.valueOf(bestDate)) + "\n¥" + UiHelper.formatAmount(bestEarn);
            } else {
                bestText = "—";
            }
            activity.statWithdrawn.setText(bestText);
        } else {
            activity.statWithdrawn.setText("—");
        }

        // Old breakdown rows are removed in both branches so a reload never stacks them; without a
        // breakdown object the footer and its parent card are both hidden.
        JsonObject breakdown = obj.has("breakdown") ? obj.getAsJsonObject("breakdown") : null;
        activity.footerLayout.removeAllViews();
        if (breakdown == null) {
            activity.footerLayout.setVisibility(View.GONE);
            View footerCard = (View) activity.footerLayout.getParent();
            if (footerCard != null) footerCard.setVisibility(View.GONE);
        } else {
            // Screen density converts dp sizes to pixels, e.g. 7 dp padding at density 2.0 becomes
            // 14 px; the int casts truncate fractions.
            float d = activity.getResources().getDisplayMetrics().density;
            // Each row holds label, breakdown key and color, and this order is the display order.
            String[][] bdRows = {
                {"基础单费", "settle", "#009E7E"},
                {"调度补贴", "surge", "#009E7E"},
                {"冲单奖励", "incentive", "#F5365C"},
                {"其他收入", "other", "#767E94"}
            };
            // First pass sums only positive amounts so all bars share one denominator; e.g. settle
            // 60, surge 30, other 10 gives total 100.
            double total = 0;
            for (String[] row : bdRows) {
                double v = breakdown.has(row[1]) ? breakdown.get(row[1]).getAsDouble() : 0;
                if (v > 0) total += v;
            }
            boolean hasRows = false;
            for (String[] row : bdRows) {
                double v = breakdown.has(row[1]) ? breakdown.get(row[1]).getAsDouble() : 0;
                // Zero, negative and missing amounts get no row, matching their exclusion from the
                // total; if none is positive hasRows stays false and the card is hidden.
                if (v <= 0) continue;
                hasRows = true;
                // 每行一个垂直容器：上方圆点+标签+金额，下方进度条
                LinearLayout rowLayout = new LinearLayout(activity);
                rowLayout.setOrientation(LinearLayout.VERTICAL);
                int vPad = (int) (7 * d);
                rowLayout.setPadding(0, vPad, 0, vPad);
                // 顶行：圆点 + 标签 + 金额
                LinearLayout topRow = new LinearLayout(activity);
                topRow.setOrientation(LinearLayout.HORIZONTAL);
                topRow.setGravity(android.view.Gravity.CENTER_VERTICAL);
                View dot = new View(activity);
                int dotSize = (int) (8 * d);
                LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dotSize, dotSize);
                dotLp.setMarginEnd(dotSize);
                dot.setLayoutParams(dotLp);
                android.graphics.drawable.GradientDrawable dotBg = new android.graphics.drawable.GradientDrawable();
                dotBg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
                dotBg.setColor(android.graphics.Color.parseColor(row[2]));
                dot.setBackground(dotBg);
                topRow.addView(dot);
                TextView lbl = new TextView(activity);
                lbl.setText(row[0]);
                lbl.setTextColor(android.graphics.Color.parseColor("#1A1D29"));
                lbl.setTextSize(13);
                topRow.addView(lbl, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView val = new TextView(activity);
                TextStyler.setAmountText(v, "+¥", val);
                val.setTextColor(android.graphics.Color.parseColor(row[2]));
                val.setTextSize(14);
                val.setTypeface(null, android.graphics.Typeface.BOLD);
                val.setGravity(android.view.Gravity.END);
                topRow.addView(val, new LinearLayout.LayoutParams((int) (70 * d), ViewGroup.LayoutParams.WRAP_CONTENT));
                rowLayout.addView(topRow);
                // 进度条
                View bar = new View(activity);
                // The bar starts at zero width because its final width depends on the row's
                // measured width, which is unknown until layout.
                LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(0, (int) (4 * d));
                barLp.topMargin = (int) (6 * d);
                bar.setLayoutParams(barLp);
                android.graphics.drawable.GradientDrawable barBg = new android.graphics.drawable.GradientDrawable();
                barBg.setCornerRadius(2 * d);
                barBg.setColor(android.graphics.Color.parseColor(row[2]));
                bar.setBackground(barBg);
                rowLayout.addView(bar);
                // 布局完成后按占比处理进度条
                double ratio = total <= 0 ? 0 : Math.min(1.0, v / total);
                // Posting defers the action until after this pass has added the row to the footer
                // and the current frame has been handled.
                rowLayout.post(new DeferredAction(rowLayout, bar, ratio, 1));
                activity.footerLayout.addView(rowLayout);
            }
            activity.footerLayout.setVisibility(hasRows ? View.VISIBLE : View.GONE);
            View footerCard = (View) activity.footerLayout.getParent();
            if (footerCard != null) footerCard.setVisibility(hasRows ? View.VISIBLE : View.GONE);
        }

        // The chart is given the full trend list even when the check below then hides it.
        activity.chartView.setData(activity.incomeList);
        // 近 N 天没有已结算单时隐藏折线图
        boolean hasTrendData = false;
        // Only real settled counts decide the chart; a period with demo orders alone hides it and
        // shows the empty hint, yet the daily list below still appears.
        for (JsonObject _d : activity.incomeList) {
            if (_d.get("count").getAsInt() > 0) { hasTrendData = true; break; }
        }
        activity.chartView.setVisibility(hasTrendData ? View.VISIBLE : View.GONE);
        // 没有已结算单时显示居中提示
        TextView emptyHint = activity.findViewById(R.id.income_empty_hint);
        // The hint text is rebuilt on each response from the activity's current rangeDays.
        emptyHint.setText("近 " + activity.rangeDays + " 天暂无已结算收入");
        emptyHint.setVisibility(hasTrendData ? View.GONE : View.VISIBLE);

        activity.contentLayout.removeAllViews();
        float dd = activity.getResources().getDisplayMetrics().density;

        // 任一天有真实单或演示单时列出全部日期，否则显示无记录提示
        boolean hasRecord = false;
        // Unlike the chart check this one also counts sandbox orders, and once any day qualifies
        // every day is listed, including empty ones.
        for (JsonObject item : activity.incomeList) {
            int cnt = item.get("count").getAsInt();
            int scnt = item.has("sandboxCount") ? item.get("sandboxCount").getAsInt() : 0;
            if (cnt > 0 || scnt > 0) { hasRecord = true; break; }
        }

        if (!hasRecord) {
            TextView noData = new TextView(activity);
            noData.setText("该周期暂无收入记录");
            noData.setTextColor(android.graphics.Color.parseColor("#C0C4D4"));
            noData.setTextSize(13);
            noData.setGravity(android.view.Gravity.CENTER);
            int noPad = (int) (18 * dd);
            noData.setPadding(0, noPad, 0, noPad);
            activity.contentLayout.addView(noData);
        } else {
            // 反向遍历 incomeList
            for (int i = activity.incomeList.size() - 1; i >= 0; i--) {
                JsonObject item = activity.incomeList.get(i);
                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(android.view.Gravity.CENTER_VERTICAL);
                int rPad = (int) (10 * dd);
                row.setPadding(0, rPad, 0, rPad);

                TextView tvDate = new TextView(activity);
                // date, count and earn are read without has() checks, so every trend item must
                // carry them.
                String date = item.get("date").getAsString();
                tvDate.setText(date != null && date.length() >= 10 ? date.substring(5) : String.valueOf(date));
                tvDate.setTextColor(android.graphics.Color.parseColor("#1A1D29"));
                tvDate.setTextSize(14);
                tvDate.setTypeface(null, android.graphics.Typeface.BOLD);
                row.addView(tvDate, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                TextView tvCount = new TextView(activity);
                int cntReal = item.get("count").getAsInt();
                int cntSandbox = item.has("sandboxCount") ? item.get("sandboxCount").getAsInt() : 0;
                // Builds e.g. "3 单 · 演示2单" for 3 real and 2 demo orders, "演示2单" when only demo
                // orders exist, and a dash when both are zero.
                String cntText = cntReal > 0 ? cntReal + " 单" : "";
                if (cntSandbox > 0) {
                    cntText += (cntText.isEmpty() ? "" : " · ") + "演示" + cntSandbox + "单";
                }
                if (cntText.isEmpty()) cntText = "—";
                tvCount.setText(cntText);
                tvCount.setTextColor(android.graphics.Color.parseColor("#5B6076"));
                tvCount.setTextSize(12);
                row.addView(tvCount);

                LinearLayout amtCol = new LinearLayout(activity);
                amtCol.setOrientation(LinearLayout.VERTICAL);
                amtCol.setGravity(android.view.Gravity.END);
                TextView tvAmt = new TextView(activity);
                double realEarn = item.get("earn").getAsDouble();
                TextStyler.setAmountText(realEarn, "¥", tvAmt);
                // Real earnings are green only when positive and grey otherwise; demo earnings
                // appear as a smaller grey second line only when positive.
                tvAmt.setTextColor(realEarn > 0 ? android.graphics.Color.parseColor("#009E7E") : android.graphics.Color.parseColor("#C0C4D4"));
                tvAmt.setTextSize(17);
                tvAmt.setTypeface(null, android.graphics.Typeface.BOLD);
                tvAmt.setGravity(android.view.Gravity.END);
                amtCol.addView(tvAmt);
                double daySandboxEarn = item.has("sandboxEarn") ? item.get("sandboxEarn").getAsDouble() : 0;
                if (daySandboxEarn > 0) {
                    TextView tvSandbox = new TextView(activity);
                    tvSandbox.setText("演示 ¥" + UiHelper.formatAmount(daySandboxEarn));
                    tvSandbox.setTextColor(android.graphics.Color.parseColor("#C0C4D4"));
                    tvSandbox.setTextSize(11);
                    tvSandbox.setGravity(android.view.Gravity.END);
                    amtCol.addView(tvSandbox);
                }
                // A fixed 80 dp amount column keeps amounts aligned at the end while the weighted
                // date column takes the remaining width.
                row.addView(amtCol, new LinearLayout.LayoutParams((int) (80 * dd), ViewGroup.LayoutParams.WRAP_CONTENT));

                activity.contentLayout.addView(row);
            }
        }
    }

    @Override
    public final void fail(String msg) {
        // Shows the failure message in an info dialog; the list and views keep whatever the last
        // successful response put there.
        DialogUtils.showInfoDialog(activity, "⚠️", "加载失败", msg);
    }
}
