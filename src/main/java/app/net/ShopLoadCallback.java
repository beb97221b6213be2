/*
 * Renders the shop screen of ShopActivity from a single response. ok writes the wallet balance
 * into balanceView, then clears listLayout and rebuilds it top to bottom. The order is: a coverage
 * card (or a not-insured hint), the insurance group, the equipment group, an empty-state card when
 * both groups are empty, and a footer note. The claim, refresh and customer-service views all use
 * BackClickListener, with codes 1, 2 and 3. fail only appends an error line to listLayout.
 */
package app.net;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import app.support.EmojiUtils;
import app.ui.dispatch.TextStyler;
import com.zennerix.app.ui.my.ShopActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 商城页加载回调：渲染余额、保障卡片与保险/装备商品列表。
 */
public final class ShopLoadCallback implements Api.Cb {
    public final ShopActivity activity;

    public ShopLoadCallback(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String msg) {
        // fail removes no existing children, so each failure adds another line. A null msg is
        // printed as the text null by string concatenation.
        TextView tv = new TextView(activity);
        tv.setText("加载失败：" + msg);
        tv.setTextColor(0xFF5B6076);
        tv.setPadding(activity.dp(16), activity.dp(20), activity.dp(16), 0);
        activity.listLayout.addView(tv);
    }

    @Override
    public void ok(Object o) {
        JsonObject json = (JsonObject) o;
        // 钱包余额
        double balance = 0;
        if (json.has("wallet") && json.getAsJsonObject("wallet").has("balance")) {
            balance = json.getAsJsonObject("wallet").get("balance").getAsDouble();
        }
        TextStyler.setMoney(balance, "余额 ¥", activity.balanceView);
        // 商品列表（从 API）
        JsonArray apiItems = json.getAsJsonArray("items");
        // 渲染保险卡片
        activity.listLayout.removeAllViews();
        // When summary exists it must also contain insured, since get returns null for an absent
        // member.
        boolean insured = json.has("summary") && json.getAsJsonObject("summary").get("insured").getAsBoolean();
        if (insured) {
            LinearLayout card = new LinearLayout(activity);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(12));
            card.setBackgroundColor(0xFFE8FCF7);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardParams.setMargins(activity.dp(12), activity.dp(12), activity.dp(12), 0);
            card.setLayoutParams(cardParams);
            JsonObject summary = json.getAsJsonObject("summary");
            TextView title = new TextView(activity);
            title.setText("保障生效中");
            title.setTextSize(14);
            title.setTextColor(0xFF0C8A76);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            EmojiUtils.setLeftIcon(title, 2131165715, 16);
            card.addView(title);
            // The subtitle joins whichever counters are positive with a middle dot. monthlyDays 12
            // and perOrderCount 3 give both parts. Only perOrderCount 3 gives just the per-order
            // part. Neither falls back to the generic "coverage active" text.
            StringBuilder sb = new StringBuilder();
            int monthlyDays = summary.has("monthlyDays") ? summary.get("monthlyDays").getAsInt() : 0;
            int perOrderCount = summary.has("perOrderCount") ? summary.get("perOrderCount").getAsInt() : 0;
            if (monthlyDays > 0) {
                sb.append("月卡剩余 ");
                sb.append(monthlyDays);
                sb.append(" 天");
            }
            if (perOrderCount > 0) {
                sb.append(sb.length() > 0 ? " · " : "");
                sb.append("单笔险剩余 ");
                sb.append(perOrderCount);
                sb.append(" 单");
            }
            TextView sub = new TextView(activity);
            TextStyler.style(sub, sb.length() > 0 ? sb.toString() : "保障已生效", 12, 0xFF3A5B7A);
            sub.setPadding(0, activity.dp(4), 0, 0);
            card.addView(sub);
            // 最多展示 3 条生效中的保单
            if (json.has("policies")) {
                JsonArray policies = json.getAsJsonArray("policies");
                int shown = 0;
                // Policies are scanned in response order and inactive ones are skipped without
                // counting, so up to three active rows appear. Each policy needs status,
                // productName, type and startTs.
                for (int i = 0; i < policies.size() && shown < 3; i++) {
                    JsonObject policy = policies.get(i).getAsJsonObject();
                    if ("active".equals(policy.get("status").getAsString())) {
                        shown++;
                        LinearLayout row = new LinearLayout(activity);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setGravity(Gravity.CENTER_VERTICAL);
                        row.setPadding(activity.dp(2), activity.dp(8), activity.dp(2), 0);
                        TextView name = new TextView(activity);
                        name.setText(policy.get("productName").getAsString());
                        name.setTextSize(12);
                        name.setTextColor(0xFF1A1D29);
                        // Zero width with weight 1 lets the name take the remaining row width,
                        // pushing the tag and period to the end of the row.
                        name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
                        row.addView(name);
                        // Any type other than monthly is labelled as per-order.
                        boolean monthly = "monthly".equals(policy.get("type").getAsString());
                        TextView tag = new TextView(activity);
                        TextStyler.style(tag, monthly ? "月卡" : "单笔", 11, 0xFF0C8A76);
                        tag.setPadding(activity.dp(8), activity.dp(2), activity.dp(8), activity.dp(2));
                        tag.setBackgroundResource(2131165366);
                        row.addView(tag);
                        TextView period = new TextView(activity);
                        // With a non-null endTs the row shows start ~ end. When endTs is absent or
                        // JSON null, it shows the start date followed by the per-order suffix.
                        TextStyler.style(period,
                                policy.has("endTs") && !policy.get("endTs").isJsonNull()
                                ? ShopActivity.formatDate(policy.get("startTs").getAsLong()) + " ~ "
                                + ShopActivity.formatDate(policy.get("endTs").getAsLong())
                                : ShopActivity.formatDate(policy.get("startTs").getAsLong())
                                + " 起（按单）", 11, 0xFF7A8BA5);
                        period.setPadding(activity.dp(8), 0, 0, 0);
                        row.addView(period);
                        card.addView(row);
                    }
                }
            }
            TextView claim = new TextView(activity);
            claim.setText("申请理赔");
            claim.setTextSize(14);
            claim.setTextColor(Color.WHITE);
            claim.setGravity(Gravity.CENTER);
            claim.setBackgroundResource(2131165337);
            claim.setPadding(0, activity.dp(12), 0, activity.dp(12));
            LinearLayout.LayoutParams claimParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            claimParams.topMargin = activity.dp(12);
            claim.setLayoutParams(claimParams);
            // Clickable and focusable let this plain TextView act as a button for touch and focus
            // navigation.
            claim.setClickable(true);
            claim.setFocusable(true);
            claim.setOnClickListener(new BackClickListener(activity, 1));
            card.addView(claim);
            activity.listLayout.addView(card);
        } else {
            // In the not-insured case the card is white, holds a two-line hint and has no claim
            // button.
            LinearLayout card = new LinearLayout(activity);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(12));
            card.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardParams.setMargins(activity.dp(12), activity.dp(12), activity.dp(12), 0);
            card.setLayoutParams(cardParams);
            TextView hint = new TextView(activity);
            hint.setText("尚未投保\n购买保险后自动生成保单，接单更有保障");
            EmojiUtils.setLeftIcon(hint, 2131165715, 16);
            hint.setTextSize(12);
            hint.setTextColor(0xFF5B6076);
            hint.setLineSpacing(activity.dp(4), 1.0F);
            card.addView(hint);
            activity.listLayout.addView(card);
        }
        // 渲染线上商品（分组：保险 / 装备）
        ArrayList<JsonObject> ins = new ArrayList<>();
        ArrayList<JsonObject> eq = new ArrayList<>();
        // Only type exactly "insurance" goes to ins; every other type, including unknown ones,
        // goes to eq. Each item must have a type field, and order within each group follows the
        // response.
        for (int i = 0; i < apiItems.size(); i++) {
            JsonObject it = apiItems.get(i).getAsJsonObject();
            if ("insurance".equals(it.get("type").getAsString())) ins.add(it);
            else eq.add(it);
        }
        // 保险商品
        if (!ins.isEmpty()) {
            activity.listLayout.addView(ShopActivity.createInfoRow(activity, 2131165715, "保险保障", "服务过程意外责任全覆盖"));
            for (JsonObject item : ins) {
                activity.listLayout.addView(ShopActivity.createProductCard(activity, item));
            }
        }
        // 装备商品
        if (!eq.isEmpty()) {
            activity.listLayout.addView(ShopActivity.createInfoRow(activity, 2131165707, "装备商城", "平台品牌装备，接单更安全"));
            for (JsonObject item : eq) {
                activity.listLayout.addView(ShopActivity.createProductCard(activity, item));
            }
        }
        // 商品都为空时，显示空态卡（图标+标题+说明+刷新/客服）
        if (ins.isEmpty() && eq.isEmpty()) {
            LinearLayout ph = new LinearLayout(activity);
            ph.setOrientation(LinearLayout.VERTICAL);
            ph.setGravity(Gravity.CENTER_HORIZONTAL);
            ph.setPadding(activity.dp(24), activity.dp(28), activity.dp(24), activity.dp(24));
            ph.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams ppl = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ppl.setMargins(activity.dp(16), activity.dp(16), activity.dp(16), 0);
            ph.setLayoutParams(ppl);
            ImageView ic = new ImageView(activity);
            ic.setImageResource(2131165715);
            ic.setLayoutParams(new LinearLayout.LayoutParams(activity.dp(40), activity.dp(40)));
            ph.addView(ic);
            TextView pt = new TextView(activity);
            TextStyler.style(pt, "保险与装备正在上架", 16, 0xFF1A1D29);
            pt.setTypeface(Typeface.DEFAULT_BOLD);
            pt.setGravity(Gravity.CENTER);
            pt.setPadding(0, activity.dp(12), 0, 0);
            ph.addView(pt);
            TextView pd = new TextView(activity);
            pd.setText("平台正在配置保险与装备商品，上架后这里会显示价格与购买入口。\n想先了解保障方案，可直接联系客服。");
            pd.setTextSize(13);
            pd.setTextColor(0xFF5B6076);
            pd.setGravity(Gravity.CENTER);
            pd.setPadding(0, activity.dp(8), 0, activity.dp(16));
            ph.addView(pd);
            LinearLayout prow = new LinearLayout(activity);
            prow.setOrientation(LinearLayout.HORIZONTAL);
            TextView pr = new TextView(activity);
            pr.setText("刷新");
            pr.setTextSize(14);
            pr.setTextColor(0xFF009E7E);
            pr.setGravity(Gravity.CENTER);
            pr.setBackgroundResource(2131165361);
            pr.setPadding(activity.dp(24), activity.dp(10), activity.dp(24), activity.dp(10));
            pr.setOnClickListener(new BackClickListener(activity, 2));
            LinearLayout.LayoutParams plpr = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The end margin separates refresh from customer service and follows the layout
            // direction.
            plpr.setMarginEnd(activity.dp(12));
            pr.setLayoutParams(plpr);
            prow.addView(pr);
            TextView pb = new TextView(activity);
            pb.setText("联系客服");
            pb.setTextSize(14);
            pb.setTextColor(0xFFFFFFFF);
            pb.setGravity(Gravity.CENTER);
            pb.setBackgroundResource(2131165366);
            pb.setPadding(activity.dp(24), activity.dp(10), activity.dp(24), activity.dp(10));
            pb.setOnClickListener(new BackClickListener(activity, 3));
            prow.addView(pb);
            ph.addView(prow);
            activity.listLayout.addView(ph);
        }
        // 底部说明
        TextView tip = new TextView(activity);
        tip.setText("· 保险保障服务过程意外责任，装备提升接单安全\n· 购买后从钱包余额扣款，可在钱包查看明细");
        tip.setTextSize(12);
        tip.setTextColor(0xFF767E94);
        tip.setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(20));
        activity.listLayout.addView(tip);
    }
}
