/*
 * Fills the my-reviews screen from the reviews response. It writes a summary line built from total
 * and the stats object, then clears the list and adds one card per entry in list. Each card has an
 * avatar initial, nickname, star row, date, optional tag chips, the body or a placeholder, and a
 * status/action row. The action row chooses a hide or a restore appeal from the review's status
 * and appealStatus; its button passes the review object and that type to ActionClickListener. On
 * failure only the summary line changes to an error message, and the list keeps whatever it showed
 * before.
 */
package app.net;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.MyReviewsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.action.ActionClickListener;
import app.ui.dispatch.TextStyler;

import java.util.Date;

public final class ReviewsLoadCallback implements Api.Cb {
    public final MyReviewsActivity activity;

    public ReviewsLoadCallback(MyReviewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object responseObject) {
        MyReviewsActivity activity = this.activity;
        JsonObject response = (JsonObject) responseObject;
        int total = response.has("total") ? response.get("total").getAsInt() : 0;
        // A stats value that is missing or is not an object becomes an empty object, so each
        // statistic below falls back to 0 instead of throwing.
        JsonObject stats = (response.has("stats") && response.get("stats").isJsonObject()) ? response.getAsJsonObject("stats") : new JsonObject();
        double avgRating = stats.has("avgRating") ? stats.get("avgRating").getAsDouble() : 0.0;
        int fiveStarRate = stats.has("fiveStarRate") ? stats.get("fiveStarRate").getAsInt() : 0;
        // A total of 0 shows the no-reviews hint regardless of stats. Otherwise, for example,
        // avgRating 4.5, total 12, fiveStarRate 80 and lowCount 1 give a summary reading 4.5, 12
        // reviews, 80% and 1; a whole average prints as 4.0 because it is a double.
        int lowCount = stats.has("lowCount") ? stats.get("lowCount").getAsInt() : 0;

        // Set stats text
        activity.countText.setText(total == 0 ? "暂无评价，完成订单后用户可对你评分" : "综合评分 " + avgRating + " · 共 " + total + " 条 · 五星率 " + fiveStarRate + "% · 待改进 " + lowCount + " 条");

        // Render list
        activity.listLayout.removeAllViews();
        JsonArray arr = response.getAsJsonArray("list");
        // A missing list shows the empty state even when total is non-zero, because the cards come
        // only from this array.
        if (arr == null || arr.size() == 0) {
            TextView empty = new TextView(activity);
            empty.setText("还没有收到评价");
            empty.setTextColor(0xFF767E94);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, activity.dp(48), 0, 0);
            activity.listLayout.addView(empty);
        } else {
            for (int i = 0; i < arr.size(); i++) {
                JsonObject r = arr.get(i).getAsJsonObject();
                LinearLayout card = new LinearLayout(activity);
                card.setOrientation(LinearLayout.VERTICAL);
                card.setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(12));
                card.setBackgroundResource(R.drawable.card_bg);
                LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(-1, -2);
                cardLp.setMargins(activity.dp(12), activity.dp(10), activity.dp(12), 0);
                card.setLayoutParams(cardLp);

                // Header
                LinearLayout head = new LinearLayout(activity);
                head.setOrientation(LinearLayout.HORIZONTAL);
                head.setGravity(Gravity.CENTER_VERTICAL);
                TextView avatar = new TextView(activity);
                // An absent or null nick falls back to the anonymous label; an empty-string nick
                // stays empty, and the avatar then uses its own fallback character.
                String nick = (r.has("reviewerNick") && !r.get("reviewerNick").isJsonNull()) ? r.get("reviewerNick").getAsString() : "匿名用户";
                // The avatar shows only the first char of the nickname.
                avatar.setText(nick.isEmpty() ? "客" : nick.substring(0, 1));
                avatar.setTextColor(0xFFFFFFFF);
                avatar.setTextSize(13);
                avatar.setGravity(Gravity.CENTER);
                GradientDrawable avDraw = new GradientDrawable();
                avDraw.setShape(GradientDrawable.OVAL);
                int avColor = 0xFF009E7E;
                // Color.parseColor throws IllegalArgumentException for formats it does not know;
                // that exception is swallowed here, so a bad value keeps the default color.
                if (r.has("reviewerAvatarColor") && !r.get("reviewerAvatarColor").isJsonNull()) {
                    try { avColor = Color.parseColor(r.get("reviewerAvatarColor").getAsString()); } catch (Exception ignored) {}
                }
                avDraw.setColor(avColor);
                avatar.setBackground(avDraw);
                head.addView(avatar, new LinearLayout.LayoutParams(activity.dp(32), activity.dp(32)));

                LinearLayout info = new LinearLayout(activity);
                info.setOrientation(LinearLayout.VERTICAL);
                info.setPadding(activity.dp(10), 0, 0, 0);
                TextView nickTv = new TextView(activity);
                nickTv.setText(nick);
                nickTv.setTextSize(14);
                nickTv.setTextColor(0xFF1A1D29);
                nickTv.setTypeface(Typeface.DEFAULT_BOLD);
                info.addView(nickTv);
                // A missing rating draws as five stars. For example, rating 3 gives ★★★☆☆ in the
                // low-score color and 4 gives ★★★★☆ in the normal color; values above 5 still show
                // five filled stars, and 0 or below show none.
                int rating = r.has("rating") ? r.get("rating").getAsInt() : 5;
                TextView stars = new TextView(activity);
                StringBuilder starBuilder = new StringBuilder();
                for (int s = 0; s < 5; s++) starBuilder.append(s < rating ? "★" : "☆");
                stars.setText(starBuilder.toString());
                stars.setTextSize(13);
                stars.setTextColor((rating <= 3) ? 0xFFF04438 : 0xFFF59E0B);
                info.addView(stars);
                head.addView(info, new LinearLayout.LayoutParams(0, -2, 1f));

                TextView dateView = new TextView(activity);
                long ts = r.has("ts") ? r.get("ts").getAsLong() : 0L;
                String dateStr = ts > 0 ? MyReviewsActivity.DATE_FORMAT.format(new Date(ts)) : "";
                TextStyler.setStyledText(dateView, dateStr, 11, 0xFF767E94);
                head.addView(dateView);
                card.addView(head);

                // Tags
                if (r.has("tags") && r.get("tags").isJsonArray() && r.getAsJsonArray("tags").size() > 0) {
                    LinearLayout tags = new LinearLayout(activity);
                    tags.setOrientation(LinearLayout.HORIZONTAL);
                    tags.setPadding(0, activity.dp(8), 0, 0);
                    JsonArray tagArr = r.getAsJsonArray("tags");
                    for (int t = 0; t < tagArr.size(); t++) {
                        TextView tag = new TextView(activity);
                        tag.setText(tagArr.get(t).getAsString());
                        tag.setTextSize(11);
                        tag.setTextColor(0xFF009E7E);
                        tag.setBackgroundResource(R.drawable.accent_tint_bg);
                        tag.setPadding(activity.dp(8), activity.dp(3), activity.dp(8), activity.dp(3));
                        LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(-2, -2);
                        tagLp.rightMargin = activity.dp(6);
                        tags.addView(tag, tagLp);
                    }
                    card.addView(tags);
                }

                // Content
                String content = (r.has("content") && !r.get("content").isJsonNull()) ? r.get("content").getAsString() : "";
                // An empty or missing content shows the rating-only placeholder, so every card has
                // a body line.
                if (!content.isEmpty()) {
                    TextView contentTv = new TextView(activity);
                    contentTv.setText(content);
                    contentTv.setTextSize(13);
                    contentTv.setTextColor(0xFF5B6076);
                    contentTv.setLineSpacing(2, 1f);
                    contentTv.setPadding(0, activity.dp(8), 0, 0);
                    card.addView(contentTv);
                } else {
                    TextView noContent = new TextView(activity);
                    noContent.setText("用户只打了分，没有填写文字评价");
                    noContent.setTextSize(12);
                    noContent.setTextColor(0xFF9AA1B2);
                    noContent.setPadding(0, activity.dp(8), 0, 0);
                    card.addView(noContent);
                }

                // Status + Actions
                String status = (r.has("status") && !r.get("status").isJsonNull()) ? r.get("status").getAsString() : "visible";
                String appealStatus = (r.has("appealStatus") && !r.get("appealStatus").isJsonNull()) ? r.get("appealStatus").getAsString() : "";
                LinearLayout actions = new LinearLayout(activity);
                actions.setOrientation(LinearLayout.HORIZONTAL);
                actions.setGravity(Gravity.CENTER_VERTICAL);
                actions.setPadding(0, activity.dp(10), 0, 0);

                TextView statusText = new TextView(activity);
                // hidden takes precedence over any appeal state. An appealStatus outside
                // pending/approved/rejected leaves the text empty, but the view still takes the
                // flexible width, which keeps the button at the right edge.
                if ("hidden".equals(status)) {
                    statusText.setText("平台已隐藏");
                    statusText.setTextColor(0xFFF04438);
                } else if ("pending".equals(appealStatus)) {
                    statusText.setText("申诉处理中");
                    statusText.setTextColor(0xFFB45309);
                } else if ("approved".equals(appealStatus)) {
                    statusText.setText("申诉已通过");
                    statusText.setTextColor(0xFF009E7E);
                } else if ("rejected".equals(appealStatus)) {
                    statusText.setText("申诉已驳回");
                    statusText.setTextColor(0xFF767E94);
                }
                statusText.setTextSize(12);
                actions.addView(statusText, new LinearLayout.LayoutParams(0, -2, 1f));

                // A button appears unless an appeal is pending or already approved, so a rejected
                // or absent appeal allows a new one. For example, hidden with rejected yields a
                // restore appeal, and visible with no appeal yields a hide appeal.
                if (!"pending".equals(appealStatus) && !"approved".equals(appealStatus)) {
                    String type = "hidden".equals(status) ? "restore" : "hide";
                    TextView btn = new TextView(activity);
                    TextStyler.setStyledText(btn, type.equals("restore") ? "申诉恢复" : "申诉隐藏", 12, 0xFF009E7E);
                    btn.setPadding(activity.dp(12), activity.dp(6), activity.dp(12), activity.dp(6));
                    GradientDrawable btnBg = new GradientDrawable();
                    btnBg.setColor(0xFFEAF7F3);
                    btnBg.setCornerRadius(activity.dp(8));
                    btn.setBackground(btnBg);
                    // The listener gets the activity, the whole review JSON, the chosen type and
                    // the constant 11.
                    btn.setOnClickListener(new ActionClickListener(activity, r, type, 11));
                    actions.addView(btn);
                }
                card.addView(actions);

                activity.listLayout.addView(card);
            }
        }
    }

    @Override
    public void fail(String error) {
        // Only the summary line reports the error; cards from an earlier successful load stay in
        // place.
        activity.countText.setText("加载失败：" + error);
    }
}
