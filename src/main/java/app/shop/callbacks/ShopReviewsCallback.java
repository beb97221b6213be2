/*
 * Renders one page of shop reviews into the activity's reviewContainer. A reset call clears the
 * container and rebuilds a summary card (average, stars, total and per-star bars), followed by a
 * new list card. Later pages reuse activity.reviewList and only append review cards. After the
 * cards, the shared loadMoreView is detached and re-added after the list card only while
 * currentPage is below totalPages. loadingReviews is cleared first on both success and failure, so
 * another page can be requested afterwards.
 */
package app.shop.callbacks;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.action.ActionClickListener;
import app.ui.util.UiHelper;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopReviewsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.Locale;

/**
 * 商家评价页回调：刷新时在顶部重建评分总览和分布，后续分页只追加评价卡片。
 */
public final class ShopReviewsCallback implements Api.Cb {

    public final ShopReviewsActivity activity;
    /**
     * This is the page number of the response; it is copied to activity.currentPage only on
     * success.
     */
    public final int page;
    /**
     * True rebuilds the summary and list from scratch; false appends to the existing list.
     */
    public final boolean reset;

    public ShopReviewsCallback(ShopReviewsActivity activity, int page, boolean reset) {
        this.activity = activity;
        this.page = page;
        this.reset = reset;
    }

    @Override public void ok(Object r) {
        JsonObject j = (JsonObject) r;
        // The flag is cleared before the finishing check so it never stays set.
        activity.loadingReviews = false;
        if (activity.isFinishing()) {
            return;
        }
        activity.currentPage = page;
        activity.totalPages = (int) UiHelper.optDouble("totalPages", j);
        // totalPages is clamped to at least 1. For example, a response with totalPages 0 becomes
        // 1, so page 1 hides the load-more link.
        if (activity.totalPages < 1) {
            activity.totalPages = 1;
        }
        // This is computed before removeAllViews empties the container. As a result, only the
        // first fill of an empty screen animates, and refreshing a populated list does not.
        boolean animate = reset && activity.reviewContainer.getChildCount() == 0;
        if (reset) {
            activity.reviewContainer.removeAllViews();
            // Nulling both views forces the list card and load-more link below to be recreated
            // after the new summary.
            activity.reviewList = null;
            activity.loadMoreView = null;
            // 评分总览：左侧总分 + 星级 + 总数，右侧星级分布条
            ViewGroup summary = UiHelper.createCard(activity);
            ViewGroup row = UiHelper.createRow(activity);
            LinearLayout left = new LinearLayout(activity);
            left.setOrientation(LinearLayout.VERTICAL);
            // The average is shown with one decimal in the Locale.CHINA format, e.g. 4.26 becomes
            // "4.3".
            double avg = UiHelper.optDouble("avg", j);
            int total = (int) UiHelper.optDouble("total", j);
            TextView avgTv = UiHelper.createBoldText(activity, String.format(Locale.CHINA, "%.1f", avg), 32);
            avgTv.setTextColor(0xFF00C49A);
            left.addView(avgTv);
            left.addView(UiHelper.createText(activity, ShopReviewsActivity.stars(avg), 14, 0xFFF7B500));
            left.addView(UiHelper.createText(activity, "共 " + total + " 条评价", 11, 0xFF767E94));
            // The left column has a fixed 96dp width; the bars column takes the remaining width
            // through weight 1.
            row.addView(left, new LinearLayout.LayoutParams(UiHelper.dpToPxInt(activity, 96), ViewGroup.LayoutParams.WRAP_CONTENT));
            JsonArray dist = UiHelper.optJsonArray("dist", j);
            LinearLayout bars = new LinearLayout(activity);
            bars.setOrientation(LinearLayout.VERTICAL);
            // Starting at 1 keeps the rate division below from dividing by zero when every count
            // is 0.
            int maxCount = 1;
            for (int i = 0; i < dist.size(); i++) {
                if (dist.get(i).isJsonObject()) {
                    maxCount = Math.max(maxCount, (int) UiHelper.optDouble("count", dist.get(i).getAsJsonObject()));
                }
            }
            for (int i = 0; i < dist.size(); i++) {
                if (!dist.get(i).isJsonObject()) {
                    continue;
                }
                JsonObject d = dist.get(i).getAsJsonObject();
                int star = (int) UiHelper.optDouble("star", d);
                int count = (int) UiHelper.optDouble("count", d);
                LinearLayout lineRow = UiHelper.createRow(activity);
                lineRow.setPadding(0, UiHelper.dpToPxInt(activity, 2), 0, UiHelper.dpToPxInt(activity, 2));
                // The star label has a fixed 30dp width and the count a fixed 24dp width, so the
                // tracks line up across rows.
                lineRow.addView(UiHelper.createText(activity, star + " 星", 10, 0xFF767E94), new LinearLayout.LayoutParams(UiHelper.dpToPxInt(activity, 30), ViewGroup.LayoutParams.WRAP_CONTENT));
                LinearLayout track = new LinearLayout(activity);
                track.setOrientation(LinearLayout.HORIZONTAL);
                track.setBackgroundResource(2131165514);
                // The rate is the count relative to the largest count. For example, counts 8 and 2
                // give rates 1.0 and 0.25, so the second bar fills a quarter of its track.
                float rate = (float) count / maxCount;
                View fill = new View(activity);
                fill.setBackgroundResource(2131165513);
                // The fill and the empty spacer share the track by weight. Both are floored at
                // 0.001 so a zero rate, or a full one, still gives each view a positive weight. A
                // count of 0 therefore shows an almost empty bar.
                track.addView(fill, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, Math.max(0.001f, rate)));
                track.addView(new View(activity), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, Math.max(0.001f, 1f - rate)));
                LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(0, UiHelper.dpToPxInt(activity, 6), 1f);
                tl.leftMargin = UiHelper.dpToPxInt(activity, 8);
                tl.rightMargin = UiHelper.dpToPxInt(activity, 8);
                lineRow.addView(track, tl);
                lineRow.addView(UiHelper.createText(activity, String.valueOf(count), 10, 0xFF767E94), new LinearLayout.LayoutParams(UiHelper.dpToPxInt(activity, 24), ViewGroup.LayoutParams.WRAP_CONTENT));
                bars.addView(lineRow);
            }
            row.addView(bars, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            summary.addView(row);
            activity.reviewContainer.addView(summary);
        }

        // reviewList is null after a reset or on the first call. Creating it here puts the list
        // card after the summary card.
        if (activity.reviewList == null) {
            ViewGroup listCard = UiHelper.createCard(activity);
            listCard.addView(UiHelper.createTitle(activity, "顾客评价"));
            activity.reviewList = new LinearLayout(activity);
            activity.reviewList.setOrientation(LinearLayout.VERTICAL);
            listCard.addView(activity.reviewList);
            activity.reviewContainer.addView(listCard);
        }
        JsonArray list = UiHelper.optJsonArray("list", j);
        if (reset) {
            activity.reviewList.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isJsonObject()) {
                continue;
            }
            // A divider goes in front of every card except the first in reviewList, including the
            // first card of an appended page.
            if (activity.reviewList.getChildCount() > 0) {
                activity.reviewList.addView(UiHelper.createDividerLine(activity));
            }
            ViewGroup target = activity.reviewList;
            JsonObject item = list.get(i).getAsJsonObject();
            LinearLayout card = new LinearLayout(activity);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setPadding(0, UiHelper.dpToPxInt(activity, 12), 0, UiHelper.dpToPxInt(activity, 12));
            // 头部：昵称、星级、时间
            ViewGroup header = UiHelper.createRow(activity);
            header.addView(UiHelper.createBoldText(activity, UiHelper.optString("reviewerNick", item), 13),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            // The rating is truncated to an int. 4 and above is gold, 3 is orange, and anything
            // lower is red.
            int rating = (int) UiHelper.optDouble("rating", item);
            header.addView(UiHelper.createText(activity, ShopReviewsActivity.stars(rating), 13,
                    rating >= 4 ? 0xFFF7B500 : rating == 3 ? 0xFFF79009 : 0xFFF04438));
            long ts = UiHelper.optLong("ts", item);
            // ts is used as epoch milliseconds by Date. A value of 0 or below shows an empty time.
            TextView timeTv = UiHelper.createText(activity, ts > 0L ? activity.dateFormat.format(new Date(ts)) : "", 10, 0xFF767E94);
            LinearLayout.LayoutParams timeLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            timeLp.leftMargin = UiHelper.dpToPxInt(activity, 8);
            header.addView(timeTv, timeLp);
            card.addView(header);
            String itemsText = UiHelper.optString("itemsText", item);
            if (!itemsText.isEmpty()) {
                LinearLayout.LayoutParams itemsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemsLp.topMargin = UiHelper.dpToPxInt(activity, 6);
                card.addView(UiHelper.createText(activity, itemsText, 11, 0xFF767E94), itemsLp);
            }
            String content = UiHelper.optString("content", item);
            // An empty content shows a grey placeholder instead of the review text.
            TextView contentTv = UiHelper.createText(activity,
                    content.isEmpty() ? "顾客未填写文字评价" : content, 13,
                    content.isEmpty() ? 0xFF767E94 : 0xFF1A1D29);
            contentTv.setLineSpacing(0f, 1.25f);
            LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLp.topMargin = UiHelper.dpToPxInt(activity, 6);
            card.addView(contentTv, contentLp);
            JsonArray tags = UiHelper.optJsonArray("tags", item);
            if (tags.size() > 0) {
                ViewGroup tagRow = UiHelper.createRow(activity);
                for (int t = 0; t < tags.size(); t++) {
                    // Each tag becomes a chip in one row. Every chip after the first gets a 6dp
                    // left margin.
                    String tag = tags.get(t).getAsString();
                    LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (t > 0) {
                        tagLp.leftMargin = UiHelper.dpToPxInt(activity, 6);
                    }
                    tagRow.addView(UiHelper.createTag(activity, 0xFF5B6076, tag), tagLp);
                }
                LinearLayout.LayoutParams tagRowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tagRowLp.topMargin = UiHelper.dpToPxInt(activity, 8);
                card.addView(tagRow, tagRowLp);
            }
            // 商家回复气泡
            String reply = UiHelper.optString("reply", item);
            // The tinted reply bubble is added only when a merchant reply exists.
            if (!reply.isEmpty()) {
                LinearLayout replyBox = new LinearLayout(activity);
                replyBox.setOrientation(LinearLayout.VERTICAL);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(0xFFE9F7F3);
                bg.setCornerRadius(UiHelper.dpToPxInt(activity, 10));
                replyBox.setBackground(bg);
                replyBox.setPadding(UiHelper.dpToPxInt(activity, 10), UiHelper.dpToPxInt(activity, 8), UiHelper.dpToPxInt(activity, 10), UiHelper.dpToPxInt(activity, 8));
                replyBox.addView(UiHelper.createText(activity, "商家回复", 10, 0xFF00C49A));
                replyBox.addView(UiHelper.createText(activity, reply, 12, 0xFF1A1D29));
                LinearLayout.LayoutParams replyLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                replyLp.topMargin = UiHelper.dpToPxInt(activity, 8);
                card.addView(replyBox, replyLp);
            }
            // The button label depends on whether a reply exists. The listener receives the review
            // id and the current reply text.
            View replyBtn = UiHelper.createActionButton(activity, reply.isEmpty() ? "回复顾客" : "修改回复", false);
            String id = UiHelper.optString("id", item);
            replyBtn.setOnClickListener(new ActionClickListener(activity, id, reply, 16));
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnLp.topMargin = UiHelper.dpToPxInt(activity, 10);
            card.addView(replyBtn, btnLp);
            target.addView(card);
        }
        // The empty-state view appears only on a reset that returned no items; an appended page
        // with no items adds nothing.
        if (list.size() == 0 && reset) {
            activity.reviewList.addView(UiHelper.createEmptyView(activity, 2131165712, "还没有评价", "顾客完成订单后的评价会展示在这里"));
        }

        // The link is built once per reset and then reused across later pages.
        if (activity.loadMoreView == null) {
            activity.loadMoreView = UiHelper.createText(activity, "加载更多", 12, 0xFF00C49A);
            activity.loadMoreView.setTypeface(null, android.graphics.Typeface.BOLD);
            activity.loadMoreView.setGravity(Gravity.CENTER);
            activity.loadMoreView.setPadding(0, UiHelper.dpToPxInt(activity, 14), 0, UiHelper.dpToPxInt(activity, 8));
            activity.loadMoreView.setOnClickListener(new LoadMoreClickListener(activity, 1));
        }
        // The link is detached before it can be re-added, since a view may have only one parent.
        // Detaching also hides it on the last page. For example, page 2 of 3 shows it again, while
        // page 3 of 3 leaves it removed.
        if (activity.loadMoreView.getParent() != null) {
            ((ViewGroup) activity.loadMoreView.getParent()).removeView(activity.loadMoreView);
        }
        if (activity.currentPage < activity.totalPages) {
            activity.reviewContainer.addView(activity.loadMoreView);
        }
        if (animate) {
            // This runs only when the container started empty on a reset, as decided above.
            UiHelper.animateChildrenIn(activity.reviewContainer);
        }
    }

    @Override public void fail(String m) {
        // currentPage is left unchanged here, so the same page can be requested again after the
        // error.
        activity.loadingReviews = false;
        if (!activity.isFinishing()) {
            UiHelper.showErrorTip(activity, m);
        }
    }
}
