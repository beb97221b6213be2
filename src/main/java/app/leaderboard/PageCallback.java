/*
 * Renders one page of reward records into the activity's reward container. A refresh clears the
 * container and resets loadedCount first; otherwise rows are appended. Each record becomes a row
 * with the title and formatted time on the left and a bold green amount on the right. loadedCount
 * grows by one per row, so it can be compared with the server total to show or hide the load-more
 * button. A failure only restores the button and shows the message.
 */
package app.leaderboard;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.ui.gig.IncentiveActivity;

import java.util.Date;

import app.ui.util.UiHelper;

/**
 * One page of reward records for the incentive screen. A refresh replaces the list, a later page is
 * appended; the load-more button stays while fewer records than the total are shown.
 */
public final class PageCallback implements Api.Cb {
    public final IncentiveActivity activity;
    public final boolean refresh;
    public final int page;

    public PageCallback(IncentiveActivity activity, boolean refresh, int page) {
        this.activity = activity;
        this.refresh = refresh;
        this.page = page;
    }

    @Override
    public void ok(Object data) {
        IncentiveActivity a = activity;
        if (a.isFinishing() || a.isDestroyed()) return;
        a.refreshLayout.setRefreshing(false);
        JsonObject body = (JsonObject) data;
        JsonArray list = UiHelper.optJsonArray("list", body);
        // Clearing the container and zeroing the count together keep loadedCount equal to the
        // number of rows in the container.
        if (refresh) {
            a.rewardContainer.removeAllViews();
            a.loadedCount = 0;
        }
        // The activity's page is updated only here, on success; fail leaves it unchanged.
        a.page = page;
        // Converts dp to pixels: at density 2.0, the 10dp vertical padding becomes 20px.
        float d = a.getResources().getDisplayMetrics().density;
        for (JsonElement el : list) {
            if (!el.isJsonObject()) continue;
            JsonObject item = el.getAsJsonObject();
            LinearLayout row = new LinearLayout(a);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, (int) (10 * d), 0, (int) (10 * d));
            LinearLayout meta = new LinearLayout(a);
            meta.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(a);
            title.setText(IncentiveActivity.optString("title", item));
            title.setTextSize(14);
            title.setTextColor(0xFF1A1D29);
            meta.addView(title);
            TextView time = new TextView(a);
            long ts = UiHelper.optLong("ts", item);
            // A missing or non-positive timestamp leaves the time line blank.
            time.setText(ts > 0 ? a.dateFormat.format(new Date(ts)) : "");
            time.setTextSize(12);
            time.setTextColor(0xFF767E94);
            meta.addView(time);
            // A width of 0 with weight 1 lets the text column take whatever space the amount
            // leaves.
            row.addView(meta, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            TextView amount = new TextView(a);
            amount.setText("+¥" + UiHelper.formatAmount(UiHelper.optDouble("amount", item)));
            amount.setTextSize(15);
            amount.setTextColor(0xFF009E7E);
            amount.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            row.addView(amount);
            a.rewardContainer.addView(row);
            a.loadedCount++;
        }
        int total = (int) UiHelper.optLong("total", body);
        a.headerText.setText("奖励明细（共 " + total + " 笔）");
        // The button is re-enabled and its label reset on both success and failure, so it is
        // usable again after every response.
        a.loadMoreButton.setEnabled(true);
        a.loadMoreButton.setText("加载更多");
        // 0 and 8 are View.VISIBLE and View.GONE. For example, with 20 rows shown and a total of
        // 45 the button stays visible; at 45 of 45 it is hidden.
        a.loadMoreButton.setVisibility(a.loadedCount < total ? 0 : 8);
        IncentiveActivity.showEmptyRewardHint(a);
    }

    @Override
    public void fail(String message) {
        IncentiveActivity a = activity;
        if (a.isFinishing() || a.isDestroyed()) return;
        a.refreshLayout.setRefreshing(false);
        a.loadMoreButton.setEnabled(true);
        a.loadMoreButton.setText("加载更多");
        UiHelper.showErrorTip(a, message);
        IncentiveActivity.showEmptyRewardHint(a);
    }
}
