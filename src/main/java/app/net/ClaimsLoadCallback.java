/*
 * Renders the claim history from an Api response into the activity's recordsLayout. On success it
 * clears the layout, then adds one placeholder line when the "claims" array is missing or empty,
 * or otherwise one white card per claim with a bold summary, a status badge, a detail line and an
 * optional platform note. On failure it only appends an error line, sized with the activity's dp
 * helper like the other views.
 */
package app.net;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.ClaimActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.ui.dispatch.TextStyler;
import app.ui.util.UiHelper;

public final class ClaimsLoadCallback implements Api.Cb {
    public final ClaimActivity activity;

    public ClaimsLoadCallback(ClaimActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object data) {
        ClaimActivity self = activity;
        JsonObject wrap = (JsonObject) data;
        // Clearing first means a repeated load replaces earlier rows or the placeholder instead of
        // stacking under them.
        self.recordsLayout.removeAllViews();
        // A response without "claims" is treated like an empty list, so it leads to the
        // placeholder below.
        JsonArray claims = wrap.has("claims") ? wrap.getAsJsonArray("claims") : new JsonArray();
        if (claims.size() == 0) {
            TextView empty = new TextView(self);
            empty.setText("暂无理赔记录");
            empty.setTextSize(12);
            empty.setTextColor(0xFF767E94);
            empty.setPadding(self.dp(4), self.dp(8), 0, self.dp(8));
            self.recordsLayout.addView(empty);
            return;
        }
        for (int i = 0; i < claims.size(); i++) {
            // Each claim must carry policyName, amount, status, ts, reason and orderId; if one is
            // missing, get returns null and the getAs call throws, which stops the loop with the
            // rows built so far already added.
            JsonObject claim = claims.get(i).getAsJsonObject();
            LinearLayout row = new LinearLayout(self);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(self.dp(12), self.dp(12), self.dp(12), self.dp(12));
            row.setBackgroundColor(0xFFFFFFFF);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = self.dp(8);
            row.setLayoutParams(rowParams);
            LinearLayout header = new LinearLayout(self);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);
            TextView summary = new TextView(self);
            TextStyler.style(summary, claim.get("policyName").getAsString()
                    + " · ¥" + UiHelper.formatAmount(claim.get("amount").getAsDouble()), 14, 0xFF1A1D29);
            summary.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            // Width 0 with weight 1 lets the summary take whatever width the badge leaves, so the
            // badge sits at the right end of the header at its natural size.
            LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            summary.setLayoutParams(summaryParams);
            header.addView(summary);
            String status = claim.get("status").getAsString();
            TextView badge = new TextView(self);
            // Any status other than pending, approved or paid falls to the last label, so an
            // unexpected value such as "cancelled" also shows "已驳回".
            String statusText = status.equals("pending") ? "待审核"
                    : status.equals("approved") ? "待打款"
                    : status.equals("paid") ? "已赔付" : "已驳回";
            badge.setText(statusText);
            badge.setTextSize(11);
            badge.setTextColor(0xFFFFFFFF);
            badge.setBackgroundResource(R.drawable.bxm_chip);
            badge.setPadding(self.dp(8), self.dp(4), self.dp(8), self.dp(4));
            header.addView(badge);
            row.addView(header);
            TextView detail = new TextView(self);
            long ts = claim.get("ts").getAsLong();
            detail.setText(claim.get("reason").getAsString() + " · 订单 " + claim.get("orderId").getAsString()
                    + " · " + ClaimActivity.formatTime(ts));
            detail.setTextSize(12);
            detail.setTextColor(0xFF5B6076);
            detail.setPadding(0, self.dp(4), 0, 0);
            row.addView(detail);
            // The note line is added only when auditNote exists, is not JSON null and is not an
            // empty string; the JSON-null check must come before getAsString, which throws on a
            // JSON null.
            if (claim.has("auditNote") && !claim.get("auditNote").isJsonNull()
                    && !claim.get("auditNote").getAsString().isEmpty()) {
                TextView audit = new TextView(self);
                audit.setText("平台：" + claim.get("auditNote").getAsString());
                audit.setTextSize(11);
                audit.setTextColor(0xFF0C8A76);
                audit.setPadding(0, self.dp(4), 0, 0);
                row.addView(audit);
            }
            self.recordsLayout.addView(row);
        }
    }

    @Override
    public final void fail(String error) {
        ClaimActivity self = activity;
        TextView error2 = new TextView(self);
        error2.setText("记录加载失败：" + error);
        error2.setTextColor(0xFF5B6076);
        error2.setPadding(self.dp(4), self.dp(8), 0, self.dp(8));
        self.recordsLayout.addView(error2);
    }
}
