/*
 * Api callback that turns one period's stats object into a block of four label and value rows
 * under the bottom sheet's root. ok reads income, expense and count from the JsonObject, removes
 * any earlier block found by the tag "cash_stats", then builds a new vertical LinearLayout from
 * row calls and appends it; fail shows an info dialog instead. Both do nothing once the activity
 * is finishing or destroyed.
 */
package app.wallet.tasks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.wallet.WalletActivity;
import com.google.gson.JsonObject;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

/**
 * Fills the cash analysis sheet for one period: income, expense, their balance and the number of
 * records. The rows live in one block added under the sheet's root, replaced on every bind.
 */
public final class CashStatsCallback implements Api.Cb {
    public final WalletActivity activity;
    public final View sheet;

    public CashStatsCallback(WalletActivity activity, View sheet) {
        this.activity = activity;
        this.sheet = sheet;
    }

    @Override
    public void ok(Object data) {
        // A result that arrives after the screen closes is dropped, so no views are added to a
        // dead activity.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        JsonObject stats = (JsonObject) data;
        double income = UiHelper.optDouble("income", stats);
        double expense = UiHelper.optDouble("expense", stats);
        long count = UiHelper.optLong("count", stats);
        // The sheet must be a ViewGroup, or this cast throws.
        ViewGroup root = (ViewGroup) sheet;
        // Finding the previous block by its tag keeps repeated results from stacking; without the
        // removal each bind would add four more rows.
        View old = root.findViewWithTag("cash_stats");
        if (old != null) root.removeView(old);
        LinearLayout block = new LinearLayout(activity);
        block.setTag("cash_stats");
        block.setOrientation(LinearLayout.VERTICAL);
        int pad = activity.dpToPx(16);
        block.setPadding(pad, activity.dpToPx(8), pad, pad);
        block.addView(row("收入", "+ ¥" + UiHelper.formatAmount(income), 0xFF009E7E));
        block.addView(row("支出", "- ¥" + UiHelper.formatAmount(expense), 0xFFFF5A5F));
        // The sign is moved in front of the currency: income 80 and expense 120 give net -40,
        // shown as "- ¥" plus formatAmount(40).
        double net = income - expense;
        block.addView(row("结余", (net < 0 ? "- ¥" : "¥") + UiHelper.formatAmount(Math.abs(net)), 0xFF1A1D29));
        block.addView(row("记录", count + " 笔", 0xFF1A1D29));
        root.addView(block);
    }

    private LinearLayout row(String label, String value, int valueColor) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, activity.dpToPx(8), 0, activity.dpToPx(8));
        TextView name = new TextView(activity);
        name.setText(label);
        name.setTextSize(14);
        name.setTextColor(0xFF767E94);
        // Zero width with weight 1 lets the label take all leftover space, which pushes the amount
        // to the row's right end.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView amount = new TextView(activity);
        amount.setText(value);
        amount.setTextSize(15);
        amount.setTextColor(valueColor);
        row.addView(amount);
        return row;
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        DialogUtils.showInfoDialog(activity, "⚠️", "统计加载失败", message);
    }
}
