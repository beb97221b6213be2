/*
 * Api callback that turns a worker profile response into cards appended to the activity's
 * profileContainer: a fixed info card with avatar, name, status line and four stat columns, then
 * an optional skill-tag card and an optional recent-review card. ok reads everything from the
 * "profile" object of the payload and builds views directly with the activity as context and dp
 * converter. fail appends a single error line to the same container instead. Neither method clears
 * the container, so each call adds to what is already there.
 */
package workerprofile;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.worker.WorkerProfileActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.ui.dispatch.TextStyler;

/**
 * 师傅主页数据回调：把 profile 渲染为师傅信息卡、擅长服务标签和最近评价，
 * 失败时在容器中显示错误提示。
 */
public final class WorkerProfileCallback implements Api.Cb {

    public final WorkerProfileActivity activity;

    public WorkerProfileCallback(WorkerProfileActivity a) {
        this.activity = a;
    }

    @Override public final void ok(Object data) {
        JsonObject json = (JsonObject) data;
        // The result is used without a null check, so the payload must be a JsonObject carrying a
        // "profile" object.
        JsonObject p = json.getAsJsonObject("profile");

        WorkerProfileActivity a = this.activity;

        // ===== 基本信息 =====
        ViewGroup cardInfo = a.createCard();
        cardInfo.addView(a.createSectionTitle(R.drawable.icon_profile, "师傅信息"));

        LinearLayout topRow = new LinearLayout(a);
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setGravity(android.view.Gravity.CENTER_VERTICAL);

        // 头像：昵称首字 + avatarColor 背景
        TextView avatarCircle = new TextView(a);
        // Only the first UTF-16 char of nick is shown. 师 is used when nick is absent or empty.
        String tx = (p.has("nick") && !p.get("nick").getAsString().isEmpty())
                ? p.get("nick").getAsString().substring(0, 1) : "师";
        avatarCircle.setText(tx);
        avatarCircle.setTextSize(22);
        avatarCircle.setTextColor(0xFFFFFFFF);
        avatarCircle.setGravity(android.view.Gravity.CENTER);
        int avatarColor = 0xFF009E7E;
        // A missing avatarColor makes p.get return null, and an unparseable string makes
        // parseColor throw; both are caught and leave the default teal, while a value like
        // "#FF8800" replaces it.
        try { avatarColor = Color.parseColor(p.get("avatarColor").getAsString()); } catch (Exception ignored) {}
        avatarCircle.setBackgroundColor(avatarColor);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(a.dpToPx(54), a.dpToPx(54));
        lp.setMarginEnd(a.dpToPx(12));
        avatarCircle.setLayoutParams(lp);
        topRow.addView(avatarCircle);

        // 姓名+徽标
        LinearLayout nameCol = new LinearLayout(a);
        nameCol.setOrientation(LinearLayout.VERTICAL);
        TextView nameTv = new TextView(a);
        // An empty or absent realName falls back to nick, and nick is read unchecked here, so at
        // least one of the two must be present.
        String displayName = (p.has("realName") && !p.get("realName").getAsString().isEmpty())
                ? p.get("realName").getAsString() : p.get("nick").getAsString();
        TextStyler.styleText(nameTv, displayName, 17, 0xFF1A1D29);
        nameTv.setTypeface(Typeface.DEFAULT_BOLD);
        nameCol.addView(nameTv);

        TextView infoTv = new TextView(a);
        // The status line is built piecewise, e.g. verified=true, online=false, distanceKm=1.5
        // gives "已实名 · 离线 · 距你 1.5 km"; without verified it starts with "· ".
        StringBuilder sb = new StringBuilder();
        if (p.has("verified") && p.get("verified").getAsBoolean()) sb.append("已实名 ");
        sb.append(p.has("online") && p.get("online").getAsBoolean() ? "· 在线接单" : "· 离线");
        // An explicit JSON null distance is skipped like a missing one; the value prints via
        // Double.toString, so 2 shows as "2.0".
        if (p.has("distanceKm") && !p.get("distanceKm").isJsonNull()) {
            sb.append(" · 距你 ").append(p.get("distanceKm").getAsDouble()).append(" km");
        }
        infoTv.setText(sb.toString());
        infoTv.setTextSize(12);
        // The colour follows the same online test as the text, green when online and grey
        // otherwise.
        infoTv.setTextColor((p.has("online") && p.get("online").getAsBoolean()) ? 0xFF12B76A : 0xFF767E94);
        infoTv.setPadding(a.dpToPx(2), a.dpToPx(4), 0, 0);
        nameCol.addView(infoTv);

        TextView spotTv = new TextView(a);
        // Without spot the TextView is still added with empty text, so the column keeps three
        // rows.
        String s = p.has("spot") ? "常驻：" + p.get("spot").getAsString() : "";
        TextStyler.styleText(spotTv, s, 12, 0xFF767E94);
        spotTv.setPadding(a.dpToPx(2), a.dpToPx(2), 0, 0);
        nameCol.addView(spotTv);

        topRow.addView(nameCol);
        cardInfo.addView(topRow);

        // 评分/单数行
        LinearLayout statsRow = new LinearLayout(a);
        statsRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams sr = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sr.topMargin = a.dpToPx(16);
        statsRow.setLayoutParams(sr);

        // Each entry is {label, value}. Missing fields default to "0.0" or "0", and avgRating is
        // shown unrounded, e.g. 4.75 stays "4.75".
        String[][] stats = new String[][]{
            {"评分", p.has("avgRating") ? String.valueOf(p.get("avgRating").getAsDouble()) : "0.0"},
            {"完成单", p.has("doneCount") ? String.valueOf(p.get("doneCount").getAsInt()) : "0"},
            {"接单", p.has("acceptCount") ? String.valueOf(p.get("acceptCount").getAsInt()) : "0"},
            {"评价", p.has("ratingCount") ? String.valueOf(p.get("ratingCount").getAsInt()) : "0"},
        };
        for (String[] st : stats) {
            LinearLayout col = new LinearLayout(a);
            col.setOrientation(LinearLayout.VERTICAL);
            col.setGravity(android.view.Gravity.CENTER);
            TextView val = new TextView(a);
            TextStyler.styleText(val, st[1], 17, 0xFF1A1D29);
            val.setTypeface(Typeface.DEFAULT_BOLD);
            TextView lbl = new TextView(a);
            TextStyler.styleText(lbl, st[0], 12, 0xFF767E94);
            col.addView(val);
            col.addView(lbl);
            // Zero width with weight 1 splits the row into four equal columns regardless of text
            // length.
            col.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            statsRow.addView(col);
        }
        cardInfo.addView(statsRow);
        // The info card is always added first, so the optional cards below always follow it in the
        // order skills, then reviews.
        a.profileContainer.addView(cardInfo);

        // ===== 擅长服务 =====
        if (p.has("skillCats") && p.getAsJsonArray("skillCats").size() > 0) {
            ViewGroup cardSkills = a.createCard();
            cardSkills.addView(a.createSectionTitle(R.drawable.icon_tip, "擅长服务"));
            // 标签间距 8dp 走 setMarginStart：左右镜像
            LinearLayout hint = new LinearLayout(a);
            hint.setOrientation(LinearLayout.HORIZONTAL);
            JsonArray cats = p.getAsJsonArray("skillCats");
            for (int ci = 0; ci < cats.size(); ci++) {
                JsonObject c = cats.get(ci).getAsJsonObject();
                TextView tv = new TextView(a);
                tv.setText(c.get("name").getAsString());
                tv.setTextSize(12);
                tv.setTextColor(0xFF5B6076);
                tv.setBackgroundResource(R.drawable.hair_badge);
                tv.setPadding(a.dpToPx(12), a.dpToPx(4), a.dpToPx(12), a.dpToPx(4));
                LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only tags after the first get a start margin, so the 8dp gaps sit between tags
                // and not before the first one.
                if (ci > 0) lpc.setMarginStart(a.dpToPx(8));
                tv.setLayoutParams(lpc);
                hint.addView(tv);
            }
            // Tags sit in one horizontal row inside a scroll view, so a long list scrolls sideways
            // instead of wrapping.
            HorizontalScrollView skillsScroll = new HorizontalScrollView(a);
            skillsScroll.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams sscLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sscLp.topMargin = a.dpToPx(8);
            skillsScroll.setLayoutParams(sscLp);
            // WRAP_CONTENT width lets the tag row grow past the card width, which is what makes it
            // scrollable.
            skillsScroll.addView(hint, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cardSkills.addView(skillsScroll);
            a.profileContainer.addView(cardSkills);
        }

        // ===== 最近评价 =====
        if (p.has("recentReviews") && p.getAsJsonArray("recentReviews").size() > 0) {
            ViewGroup cardReviews = a.createCard();
            cardReviews.addView(a.createSectionTitle(R.drawable.hair_section_list, "最近评价"));

            JsonArray reviews = p.getAsJsonArray("recentReviews");
            for (int i = 0; i < reviews.size(); i++) {
                JsonObject r = reviews.get(i).getAsJsonObject();
                TextView rtv = new TextView(a);
                StringBuilder rb = new StringBuilder();
                // rating is read unchecked, so each review must carry it. A value of 3 gives
                // "★★★☆☆"; anything above 5 shows five filled stars, and 0 or below shows five
                // empty ones.
                int rating = r.get("rating").getAsInt();
                for (int s2 = 0; s2 < 5; s2++) {
                    rb.append(s2 < rating ? "★" : "☆");
                }
                if (r.has("tags") && r.getAsJsonArray("tags").size() > 0) {
                    JsonArray tags = r.getAsJsonArray("tags");
                    StringBuilder tagStr = new StringBuilder();
                    for (int ti = 0; ti < tags.size(); ti++) {
                        // Tags are joined with "·" and placed two spaces after the stars, e.g.
                        // "★★★★☆  准时·专业".
                        if (ti > 0) tagStr.append("·");
                        tagStr.append(tags.get(ti).getAsString());
                    }
                    rb.append("  ").append(tagStr);
                }
                rb.append("\n");
                if (r.has("content") && !r.get("content").getAsString().isEmpty()) {
                    rb.append(r.get("content").getAsString()).append("\n");
                }
                // trim drops the trailing newline, and when there is no content it also removes
                // the lone newline after the stars, leaving a single line.
                rtv.setText(rb.toString().trim());
                rtv.setTextSize(13);
                // 评价文本颜色 #5B6076
                rtv.setTextColor(0xFF5B6076);
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.topMargin = a.dpToPx(12);
                rtv.setLayoutParams(rlp);
                cardReviews.addView(rtv);
            }
            a.profileContainer.addView(cardReviews);
        }
    }

    /**
     * The error message is appended below any views already in the container rather than replacing
     * them.
     */
    @Override public final void fail(String msg) {
        WorkerProfileActivity a = this.activity;
        TextView err = new TextView(a);
        err.setText("加载失败：" + msg);
        err.setTextColor(0xFF5B6076);
        err.setPadding(a.dpToPx(16), a.dpToPx(20), a.dpToPx(16), 0);
        a.profileContainer.addView(err);
    }
}
