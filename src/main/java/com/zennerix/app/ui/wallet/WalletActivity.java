/*
 * Shows a read-only wallet screen of historical balance and transactions, with recharge and
 * balance payment turned off. onCreate relabels the layout and hides the recharge button,
 * conversion card and mini statement. It then lays a loading overlay over the content view and
 * calls loadData, which runs a SummaryCallback on a new thread. bindPeriod labels a stats view for
 * a year, month or day period and requests its figures, and formatToday gives the current period
 * in the same format. showTransactions rebuilds the transaction list in code, and styleTab and
 * dpToPx are shared styling helpers.
 */
package com.zennerix.app.ui.wallet;

import app.shop.callbacks.SummaryCallback;

import app.wallet.tasks.CashStatsCallback;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Tx;

import app.ui.dispatch.BaseActivity;
import app.ui.dispatch.TextStyler;

import app.ui.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.click.CancelOrderRequest;
import app.wallet.tasks.WalletClickListener;

/** 钱包页：仅展示历史余额与流水记录。 */
public class WalletActivity extends BaseActivity {
    public static final int INITIAL_MODE;

    public double balance = -1;

    /**
     * The overlay added in onCreate; it stays null if the activity is finishing or destroyed, or
     * if the content view is not found.
     */
    public View loadingView;

    static {
        INITIAL_MODE = 0;
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        UiHelper.applyLightStatusBar(this);
        setContentView(R.layout.activity_wallet);
        UiHelper.applyWindowInsets(this, findViewById(R.id.root), 8);

        findViewById(R.id.btnBack).setOnClickListener(new WalletClickListener(this, 0));
        findViewById(R.id.btnRecharge).setOnClickListener(new WalletClickListener(this, 1));

        // 余额支付与充值入口已停用，隐藏相关节点。
        ((TextView) findViewById(R.id.amountLabel)).setText("历史余额（元）");
        ((TextView) findViewById(R.id.amountHint)).setText("余额支付与充值已停用，此处仅供查看历史记录");
        // GONE also takes these views out of layout, so they leave no blank space.
        findViewById(R.id.btnRecharge).setVisibility(View.GONE);
        findViewById(R.id.conversionCard).setVisibility(View.GONE);
        findViewById(R.id.miniStatement).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.cardClientPayLabel)).setText("累计在线支付");
        ((TextView) findViewById(R.id.cardRefundLabel)).setText("累计退款");
        ((TextView) findViewById(R.id.helpText)).setText("• 当前不提供充值，也不能使用余额支付订单；\n"
                + "• 订单支付请使用微信/支付宝官方支付，结果以服务端验签为准；\n"
                + "• 取消或退款按原支付渠道处理，不退回平台余额；\n"
                + "• 下方为历史余额与流水记录，仅供查看。");

        // 加载中浮层
        if (!isFinishing() && !isDestroyed()) {
            // The overlay is added as the last child of the content frame, so it draws over the
            // whole layout with an opaque background while data loads.
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            if (content != null) {
                LinearLayout overlay = new LinearLayout(this);
                overlay.setOrientation(LinearLayout.VERTICAL);
                overlay.setGravity(Gravity.CENTER);
                overlay.setBackgroundColor(0xFFF6F7FB);
                ProgressBar pb = new ProgressBar(this);
                // 34 dp converted to pixels by truncation, e.g. 34 at density 2.0 gives 68; the
                // spinner is square at that size.
                int sp34 = (int) (34 * getResources().getDisplayMetrics().density);
                overlay.addView(pb, new LinearLayout.LayoutParams(sp34, sp34));
                TextView tv = new TextView(this);
                tv.setText("加载中…");
                tv.setTextSize(13);
                tv.setTextColor(0xFF767E94);
                tv.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
                overlay.addView(tv, lp);
                content.addView(overlay, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadingView = overlay;
            }
        }

        loadData();
    }

    public final void loadData() {
        // Each call starts a plain new thread that runs a SummaryCallback of kind 5 holding this
        // activity.
        new Thread(new SummaryCallback(5, this)).start();
    }

    /**
     * Sets t's period label from granularity and period, then requests cash stats for that period
     * and hands them to t through CashStatsCallback. period must match granularity: "year" is used
     * whole, "month" needs two dash-separated parts and anything else needs three, or split or
     * parseInt throws.
     */
    public final void bindPeriod(String granularity, String period, View t) {
        TextView periodLabel = (TextView) t.findViewById(R.id.period);
        String labelText;
        if ("year".equals(granularity)) {
            labelText = TextStyler.join(period, "年");
        } else if ("month".equals(granularity)) {
            String[] parts = period.split("-");
            // parseInt drops leading zeros, so a month part of 07 is shown as 7.
            labelText = parts[0] + "年" + Integer.parseInt(parts[1]) + "月";
        } else {
            String[] parts = period.split("-");
            labelText = parts[0] + "年" + Integer.parseInt(parts[1]) + "月" + Integer.parseInt(parts[2]) + "日";
        }
        periodLabel.setText(labelText);
        Api.run(new CancelOrderRequest(granularity, period, 8),
                new CashStatsCallback(this, t));
    }

    /**
     * Formats the current time in the default locale with the pattern that bindPeriod expects for
     * the same granularity, so the result can be passed straight to it.
     */
    public static String formatToday(String granularity) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat f;
        if ("year".equals(granularity)) f = new SimpleDateFormat("yyyy", Locale.getDefault());
        else if ("month".equals(granularity)) f = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        else f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return f.format(c.getTime());
    }

    // ---- 渲染 ----

    public static void styleTab(TextView tv, boolean active) {
        // Active tabs get the bar background and bold white text; inactive ones become transparent
        // with grey normal text, so calling this for every tab clears the previous selection.
        if (active) {
            tv.setBackgroundResource(R.drawable.ui_tab_active_bar);
            tv.setTextColor(0xFFFFFFFF);
            tv.setTypeface(null, Typeface.BOLD);
        } else {
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setTextColor(0xFF767E94);
            tv.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Rebuilds the list from scratch on each call: old views are removed, each entry adds a row
     * plus a one-pixel separator, and an empty list shows a placeholder instead.
     */
    public final void showTransactions(List<Tx> list) {
        LinearLayout box = (LinearLayout) findViewById(R.id.txList);
        box.removeAllViews();
        // One formatter serves all rows; entry.ts is read as milliseconds since the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        for (Tx entry : list) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int dp12 = dpToPx(12);
            int dp8 = dpToPx(8);
            row.setPadding(0, dp12, dp8, dp12);

            LinearLayout meta = new LinearLayout(this);
            meta.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams metaLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            meta.setLayoutParams(metaLp);

            TextView note = new TextView(this);
            note.setText(entry.note);
            note.setTextSize(12);
            note.setTextColor(Color.parseColor("#1A1D29"));
            note.setMaxLines(2);

            TextView ts = new TextView(this);
            ts.setText(sdf.format(new Date(entry.ts)));
            ts.setTextSize(11);
            ts.setTextColor(Color.parseColor("#767E94"));
            LinearLayout.LayoutParams tsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tsLp.topMargin = dpToPx(4);
            ts.setLayoutParams(tsLp);

            meta.addView(note);
            meta.addView(ts);

            TextView amt = new TextView(this);
            String sign;
            int color;
            // dir picks the sign and color: "in" gets a plus, "freeze" a middle dot, and any other
            // value, null included, a minus.
            if ("in".equals(entry.dir)) {
                sign = "+";
                color = Color.parseColor("#009E7E");
            } else if ("freeze".equals(entry.dir)) {
                sign = "·";
                color = Color.parseColor("#B26A00");
            } else {
                sign = "-";
                color = Color.parseColor("#FF5A5F");
            }
            amt.setText(TextStyler.joinToBuilder(sign, " ¥")
                    .append(UiHelper.formatAmount(entry.amount)).toString());
            amt.setTextSize(14);
            amt.setTypeface(null, Typeface.BOLD);
            amt.setTextColor(color);
            LinearLayout.LayoutParams amtLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            amtLp.leftMargin = dpToPx(12);
            amt.setLayoutParams(amtLp);

            row.addView(meta);
            row.addView(amt);

            View sep = new View(this);
            // Height 1 is a raw pixel, not dp.
            sep.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            sep.setBackgroundColor(Color.parseColor("#F6F7FB"));

            box.addView(row);
            box.addView(sep);
        }
        if (list.isEmpty()) {
            TextView e = new TextView(this);
            e.setText("暂无收支记录");
            e.setTextColor(Color.parseColor("#767E94"));
            e.setGravity(Gravity.CENTER);
            e.setPadding(0, dpToPx(28), 0, dpToPx(28));
            box.addView(e);
        }
    }

    /**
     * Rounds to the nearest pixel: 4 dp at density 2.625 is 10.5, which gives 11.
     */
    public final int dpToPx(float dp) {
        float d = getResources().getDisplayMetrics().density;
        return Math.round(dp * d);
    }
}
