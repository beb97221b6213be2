/*
 * Renders the notices screen when the notices request succeeds. It writes the unread count into
 * the subtitle and clears the list. It then appends one card per entry of cachedNotices, followed
 * by one card per entry of the response's list array. cachedNotices cards carry a fixed tag and
 * read title/content; response cards read title/text, show a dot when read is false, and become
 * clickable when they hold an orderId. When unread is above zero, a follow-up ApiRequest is run
 * with a NoticesRefreshCallback that wraps this callback. A failed load appends an error line
 * instead.
 */
package app.net;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.NoticesActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.click.ActionClickListener2;
import app.grab.ApiRequest;
import app.ui.dispatch.TextStyler;

import java.util.Date;

public final class NoticesLoadCallback implements Api.Cb {
    public final NoticesActivity activity;
    /**
     * May be null or empty, in which case only the response list is drawn; when present, its cards
     * always come before the response's notices.
     */
    public final JsonArray cachedNotices;

    public NoticesLoadCallback(NoticesActivity activity, JsonArray cachedNotices) {
        this.activity = activity;
        this.cachedNotices = cachedNotices;
    }

    @Override
    public void ok(Object responseObject) {
        NoticesActivity activity = this.activity;
        JsonObject response = (JsonObject) responseObject;
        // A missing unread field defaults to 0, which blanks the subtitle and skips the follow-up
        // request at the end of ok.
        int unread = response.has("unread") ? response.get("unread").getAsInt() : 0;

        activity.subtitleView.setText(unread > 0 ? unread + " 条未读" : "");
        // Clearing before adding means a repeated successful load replaces the cards instead of
        // stacking them.
        activity.listLayout.removeAllViews();

        // Gson's getAsJsonArray yields null when list is absent, hence the null check in hasList;
        // a list that is present but not an array would throw ClassCastException here.
        JsonArray list = response.getAsJsonArray("list");
        JsonArray cached = this.cachedNotices;

        boolean hasCached = cached != null && cached.size() > 0;
        boolean hasList = list != null && list.size() > 0;

        // The placeholder appears only when both sources are empty; one non-empty source is enough
        // to suppress it.
        if (!hasCached && !hasList) {
            TextView empty = new TextView(activity);
            empty.setText("暂无通知");
            empty.setTextColor(0xFF767E94);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, activity.dp(48), 0, 0);
            activity.listLayout.addView(empty);
            return;
        }

        if (hasCached) {
            for (int i = 0; i < cached.size(); i++) {
                JsonObject notice = cached.get(i).getAsJsonObject();
                LinearLayout card = new LinearLayout(activity);
                card.setOrientation(LinearLayout.VERTICAL);
                card.setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(12));
                card.setBackgroundResource(R.drawable.card_bg);
                LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(-1, -2);
                cardLp.setMargins(activity.dp(12), activity.dp(10), activity.dp(12), 0);
                card.setLayoutParams(cardLp);

                LinearLayout head = new LinearLayout(activity);
                head.setOrientation(LinearLayout.HORIZONTAL);
                head.setGravity(Gravity.CENTER_VERTICAL);

                TextView tag = new TextView(activity);
                tag.setText("公告");
                tag.setTextSize(10);
                tag.setTextColor(0xFF009E7E);
                tag.setPadding(activity.dp(6), activity.dp(2), activity.dp(6), activity.dp(2));
                GradientDrawable tagBg = new GradientDrawable();
                tagBg.setShape(GradientDrawable.RECTANGLE);
                tagBg.setCornerRadius(activity.dp(4));
                tagBg.setColor(0xFFE2F7F1);
                tag.setBackground(tagBg);
                head.addView(tag);

                TextView title = new TextView(activity);
                // An absent or JSON-null title falls back to the default announcement title, so
                // every card's header has text.
                String noticeTitle = (notice.has("title") && !notice.get("title").isJsonNull()) ? notice.get("title").getAsString() : "系统公告";
                TextStyler.setStyledText(title, noticeTitle, 14, 0xFF1A1D29);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setPadding(activity.dp(8), 0, 0, 0);
                head.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));

                TextView dateView = new TextView(activity);
                // ts is treated as epoch milliseconds by new Date; a missing, zero or negative
                // value leaves the date blank rather than showing 1970.
                long ts = notice.has("ts") ? notice.get("ts").getAsLong() : 0L;
                String dateStr = ts > 0 ? NoticesActivity.DATE_FORMAT.format(new Date(ts)) : "";
                TextStyler.setStyledText(dateView, dateStr, 11, 0xFF767E94);
                head.addView(dateView);
                card.addView(head);

                String message = (notice.has("content") && !notice.get("content").isJsonNull()) ? notice.get("content").getAsString() : "";
                // When formatNotice returns an empty string, no content view is added and the card
                // holds only its header row.
                String formatted = NoticesActivity.formatNotice(message);
                if (!formatted.isEmpty()) {
                    TextView content = new TextView(activity);
                    content.setText(formatted);
                    content.setTextSize(13);
                    content.setTextColor(0xFF5B6076);
                    content.setLineSpacing(2, 1f);
                    content.setPadding(0, activity.dp(6), 0, 0);
                    card.addView(content);
                }
                activity.listLayout.addView(card);
            }
        }

        if (hasList) {
            for (int i = 0; i < list.size(); i++) {
                JsonObject notice = list.get(i).getAsJsonObject();
                LinearLayout card = new LinearLayout(activity);
                card.setOrientation(LinearLayout.VERTICAL);
                card.setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(12));
                card.setBackgroundResource(R.drawable.card_bg);
                LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(-1, -2);
                cardLp.setMargins(activity.dp(12), activity.dp(10), activity.dp(12), 0);
                card.setLayoutParams(cardLp);

                // A notice counts as unread only when read is present and false; a notice without
                // a read field is drawn without a dot.
                boolean isUnread = notice.has("read") && !notice.get("read").getAsBoolean();
                LinearLayout head = new LinearLayout(activity);
                head.setOrientation(LinearLayout.HORIZONTAL);
                head.setGravity(Gravity.CENTER_VERTICAL);

                if (isUnread) {
                    View dot = new View(activity);
                    dot.setTag("unread_dot");
                    GradientDrawable dotDraw = new GradientDrawable();
                    dotDraw.setShape(GradientDrawable.OVAL);
                    dotDraw.setColor(0xFFF04438);
                    dot.setBackground(dotDraw);
                    // The dot is 8dp square with an 8dp right margin, so it sits before the title
                    // and pushes it right.
                    LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(activity.dp(8), activity.dp(8));
                    dotLp.rightMargin = activity.dp(8);
                    head.addView(dot, dotLp);
                }

                TextView title = new TextView(activity);
                // Response notices use a different fallback title from the announcement cards
                // above, which keeps the two sources visually distinct.
                String noticeTitle = (notice.has("title") && !notice.get("title").isJsonNull()) ? notice.get("title").getAsString() : "系统通知";
                TextStyler.setStyledText(title, noticeTitle, 14, 0xFF1A1D29);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                head.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));

                TextView dateView = new TextView(activity);
                long ts = notice.has("ts") ? notice.get("ts").getAsLong() : 0L;
                String dateStr = ts > 0 ? NoticesActivity.DATE_FORMAT.format(new Date(ts)) : "";
                TextStyler.setStyledText(dateView, dateStr, 11, 0xFF767E94);
                head.addView(dateView);
                card.addView(head);

                // Response notices carry their body under text, whereas the cachedNotices entries
                // use content.
                String message = (notice.has("text") && !notice.get("text").isJsonNull()) ? notice.get("text").getAsString() : "";
                String formatted = NoticesActivity.formatNotice(message);
                if (!formatted.isEmpty()) {
                    TextView content = new TextView(activity);
                    content.setText(formatted);
                    content.setTextSize(13);
                    content.setTextColor(0xFF5B6076);
                    content.setLineSpacing(2, 1f);
                    content.setPadding(0, activity.dp(6), 0, 0);
                    card.addView(content);
                }

                String orderId = (notice.has("orderId") && !notice.get("orderId").isJsonNull()) ? notice.get("orderId").getAsString() : "";
                // Only a non-empty orderId wires the card to ActionClickListener2 with the
                // activity and that id; other cards stay non-clickable.
                if (orderId != null && !orderId.isEmpty()) {
                    card.setOnClickListener(new ActionClickListener2(23, activity, orderId));
                    card.setClickable(true);
                }
                activity.listLayout.addView(card);
            }
        }

        // This runs after every card is added and only when the response reported unread notices;
        // the new callback receives this instance.
        if (unread > 0) {
            Api.run(new ApiRequest(27), new NoticesRefreshCallback(this));
        }
    }

    @Override
    public void fail(String error) {
        NoticesActivity activity = this.activity;
        TextView failView = new TextView(activity);
        failView.setText("加载失败：" + error);
        failView.setTextColor(0xFF5B6076);
        failView.setPadding(activity.dp(16), activity.dp(20), activity.dp(16), 0);
        activity.listLayout.addView(failView);
    }
}
