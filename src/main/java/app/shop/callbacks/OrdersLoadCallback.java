/*
 * Handles the reply to an orders-page request for the shop orders screen. On success it records
 * paging and counts on the activity and builds a fingerprint of the reply; a silent refresh whose
 * fingerprint matches the last one stops there. Otherwise it adds one card per order to the order
 * container, then updates the title, the empty state, the load-more footer, the entry animation
 * and the status tabs. The paging, fingerprint and footer state is kept on the activity, so later
 * callbacks for further pages read what earlier ones wrote. Success and failure both clear the
 * activity's loading flag before checking whether the screen is finishing.
 */
package app.shop.callbacks;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;

import app.ui.util.UiHelper;

public final class OrdersLoadCallback implements Api.Cb {

    /**
     * Screen whose fields this callback reads and updates; every view built here uses it as the
     * Context.
     */
    public final ShopFoodOrdersActivity activity;
    /**
     * Page number that was requested, stored into activity.lastPage on success and compared with
     * currentPage to decide whether the load-more footer is shown.
     */
    public final int page;
    /**
     * When true, a failure shows no error tip, and a success may return early if the fingerprint
     * is unchanged.
     */
    public final boolean silent;
    /**
     * When true, the container is cleared before cards are added; when false, cards are appended
     * after the existing ones.
     */
    public final boolean replace;

    public OrdersLoadCallback(ShopFoodOrdersActivity activity, int page, boolean silent, boolean replace) {
        this.activity = activity;
        this.page = page;
        this.silent = silent;
        this.replace = replace;
    }

    @Override public final void ok(Object payload) {
        JsonObject data = (JsonObject) payload;
        activity.loading = false;
        // The loading flag is already cleared at this point, so a screen that is finishing does
        // not keep a load marked as running.
        if (activity.isFinishing()) return;
        activity.lastPage = page;
        // currentPage is set to totalPages truncated to int, and the next line raises it to at
        // least 1. For example, if totalPages is 3 and page is 1, the footer check near the end (1
        // < 3) shows "load more".
        activity.currentPage = (int) UiHelper.optDouble("totalPages", data);
        if (activity.currentPage < 1) activity.currentPage = 1;
        // If counts is missing or not an object, an empty object is used, so the count lookups
        // below read missing keys.
        activity.stats = data.has("counts") && data.get("counts").isJsonObject() ? data.getAsJsonObject("counts") : new JsonObject();
        // Fingerprint of the result, so a silent refresh that changed nothing does not rebuild the list
        StringBuilder query = new StringBuilder();
        // The fingerprint starts with the filter, the keyword, the total and three counts, so a
        // change in any of them forces a rebuild.
        query.append(activity.statusFilter).append('|').append(activity.keyword).append('|').append(UiHelper.optDouble("total", data)).append('|').append((int) UiHelper.optDouble("pending", activity.stats)).append('|').append((int) UiHelper.optDouble("accepted", activity.stats)).append('|').append((int) UiHelper.optDouble("refundPending", activity.stats)).append('|');
        JsonArray querySource = UiHelper.optJsonArray("list", data);
        for (int i = 0; i < querySource.size(); i++) {
            if (!querySource.get(i).isJsonObject()) continue;
            JsonObject order = querySource.get(i).getAsJsonObject();
            // Each order adds its id, flow and promisedReadyAt, so a status change or a new
            // promise time also forces a rebuild. Entries that are not objects are skipped, both
            // here and in the render loop.
            query.append(UiHelper.optString("id", order)).append(':').append(UiHelper.optString("flow", order)).append(':').append(UiHelper.optLong("promisedReadyAt", order)).append(';');
        }
        String nextQuery = query.toString();
        // Only silent loads may skip; a non-silent load with the same fingerprint still rebuilds.
        // lastQuery is updated only when rendering goes ahead.
        if (silent && nextQuery.equals(activity.lastQuery)) return;
        activity.lastQuery = nextQuery;
        JsonArray list = UiHelper.optJsonArray("list", data);
        // This is computed before removeAllViews, so cards animate only when a replace fills a
        // container that was empty.
        boolean shouldAnimate = replace && activity.orderContainer.getChildCount() == 0;
        if (replace) activity.orderContainer.removeAllViews();
        int rendered = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isJsonObject()) continue;
            JsonObject order = list.get(i).getAsJsonObject();
            JsonObject refund = order != null && order.has("refundRequest") && order.get("refundRequest").isJsonObject() ? order.getAsJsonObject("refundRequest") : null;
            // With the refund filter, orders without a pending refund request are dropped here.
            // They do not count toward rendered, so a replaced page made only of such orders shows
            // the empty card.
            if ("refund".equals(activity.statusFilter) && (refund == null || !"pending".equals(UiHelper.optString("status", refund)))) continue;
            ViewGroup target = activity.orderContainer;
            String flow = UiHelper.optString("flow", order);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setBackgroundResource(2131165506);
            row.setElevation(UiHelper.dpToPxInt(activity, 1));
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(-1, -2);
            p1.bottomMargin = UiHelper.dpToPxInt(activity, 12);
            row.setLayoutParams(p1);
            android.view.View accentView = new android.view.View(activity);
            android.graphics.drawable.GradientDrawable accentColor = new android.graphics.drawable.GradientDrawable();
            accentColor.setColor(UiHelper.orderStatusColor(flow));
            float radius = UiHelper.dpToPxInt(activity, 16);
            // Radii come in top-left, top-right, bottom-right, bottom-left pairs, so only the left
            // corners of the 4dp strip are rounded, by 16dp.
            accentColor.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
            accentView.setBackground(accentColor);
            row.addView(accentView, new LinearLayout.LayoutParams(UiHelper.dpToPxInt(activity, 4), -1));
            LinearLayout body = new LinearLayout(activity);
            body.setOrientation(1);
            int pad = UiHelper.dpToPxInt(activity, 14);
            body.setPadding(pad, pad, pad, pad);
            // Width 0 with weight 1 lets the body take all the row width left after the accent
            // strip.
            row.addView(body, new LinearLayout.LayoutParams(0, -2, 1));
            LinearLayout top = UiHelper.createRow(activity);
            LinearLayout idCol = new LinearLayout(activity);
            idCol.setOrientation(1);
            String orderId = UiHelper.optString("id", order);
            // A null or empty id shows a placeholder. An id longer than 12 characters shows "#"
            // plus its last 8 characters, and any other id shows "#" plus the whole id. For
            // example, "A123" becomes "#A123".
            String shortId = orderId == null || orderId.isEmpty() ? "订单" : orderId.length() > 12 ? "#" + orderId.substring(orderId.length() - 8) : "#" + orderId;
            TextView idText = UiHelper.createText(activity, shortId, 14, 0xFF1A1D29); idText.setTypeface(null, Typeface.BOLD); idCol.addView(idText);
            long promisedReady = UiHelper.optLong("appointAt", order);
            java.text.DateFormat format = activity.dateFormat;
            // The time line always shows createdAt; when appointAt is greater than 0, a second
            // time is appended. Both use the activity's dateFormat.
            TextView timeText = UiHelper.createText(activity, format.format(new Date(UiHelper.optLong("createdAt", order))) + (promisedReady > 0 ? " · 预约 " + format.format(new Date(promisedReady)) : ""), 11, 0xFF767E94); LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(-2, -2); tp.topMargin = UiHelper.dpToPxInt(activity, 3); idCol.addView(timeText, tp);
            top.addView(idCol, new LinearLayout.LayoutParams(0, -2, 1));
            // Known flow codes map to fixed labels, an unknown flow shows its raw code, and a null
            // flow shows an empty tag.
            String label = "pending".equals(flow) ? "待接单" : "accepted".equals(flow) ? "备餐中" : "ready".equals(flow) ? "待取餐" : "delivering".equals(flow) ? "配送中" : "done".equals(flow) ? "已完成" : "cancelled".equals(flow) ? "已取消" : "unpaid".equals(flow) ? "待支付" : flow == null ? "" : flow;
            top.addView(UiHelper.createTagView(activity, UiHelper.orderStatusColor(flow), label));
            body.addView(top);
            TextView itemsText = UiHelper.createText(activity, UiHelper.optString("itemsText", order), 13, 0xFF1A1D29); itemsText.setMaxLines(3); itemsText.setEllipsize(TextUtils.TruncateAt.END); LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(-2, -2); ip.topMargin = UiHelper.dpToPxInt(activity, 8); body.addView(itemsText, ip);
            String orderNote = UiHelper.optString("note", order);
            if (!orderNote.isEmpty()) { TextView noteText = UiHelper.createText(activity, "顾客备注：" + orderNote, 12, 0xFF5B6076); noteText.setMaxLines(3); noteText.setEllipsize(TextUtils.TruncateAt.END); LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(-2, -2); np.topMargin = UiHelper.dpToPxInt(activity, 6); body.addView(noteText, np); }
            LinearLayout addrRow = UiHelper.createRow(activity); addrRow.setGravity(Gravity.TOP); addrRow.addView(UiHelper.createIconView(activity, 2131165722, 16));
            LinearLayout addrCol = new LinearLayout(activity); addrCol.setOrientation(1); addrCol.addView(UiHelper.createText(activity, (UiHelper.optString("toContact", order) + " " + UiHelper.optString("toPhone", order)).trim(), 12, 0xFF5B6076)); TextView addrText = UiHelper.createText(activity, UiHelper.optString("toAddress", order), 12, 0xFF767E94); addrText.setMaxLines(2); addrCol.addView(addrText); LinearLayout.LayoutParams ocp = new LinearLayout.LayoutParams(0, -2, 1); ocp.leftMargin = UiHelper.dpToPxInt(activity, 6); addrRow.addView(addrCol, ocp); LinearLayout.LayoutParams ap = new LinearLayout.LayoutParams(-1, -2); ap.topMargin = UiHelper.dpToPxInt(activity, 8); body.addView(addrRow, ap);
            LinearLayout money = UiHelper.createRow(activity); money.setPadding(0, UiHelper.dpToPxInt(activity, 10), 0, 0);
            String moneyStatus = UiHelper.optString("status", order);
            // The order counts as a test payment if either flag is set; this changes the payment
            // label and the closed hint.
            boolean sandbox = UiHelper.optBoolean("sandbox", order) || UiHelper.optBoolean("simulatedPay", order);
            // For cancelled or closed orders, commission and receivable show 0 whatever the
            // payload holds, while the payable amount is still shown.
            boolean closed = "cancelled".equals(moneyStatus) || "closed".equals(moneyStatus);
            double commission = closed ? 0 : UiHelper.optDouble("commission", order);
            double receivable = closed ? 0 : UiHelper.optDouble("merchantReceivable", order);
            money.addView(activity.createStatCell(0xFF1A1D29, sandbox ? "测试支付" : "实付", UiHelper.formatCny(UiHelper.optDouble("payable", order))), new LinearLayout.LayoutParams(0, -2, 1));
            // The minus sign is added only when the commission is above zero.
            money.addView(activity.createStatCell(0xFF767E94, "佣金", (commission > 0 ? "-" : "") + UiHelper.formatCny(commission)), new LinearLayout.LayoutParams(0, -2, 1));
            money.addView(activity.createStatCell(0xFF12B76A, "应收", UiHelper.formatCny(receivable)), new LinearLayout.LayoutParams(0, -2, 1));
            body.addView(money);
            if (closed) { String closedHint = sandbox ? "模拟通道测试单已关闭，未发生真实扣款，无应收、无分账" : "订单已取消，无应收、无分账"; TextView hintText = UiHelper.createText(activity, closedHint, 11, 0xFF767E94); LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(-1, -2); hp.topMargin = UiHelper.dpToPxInt(activity, 6); body.addView(hintText, hp); }
            // No promise time gives empty text and no promise row. A readyAt greater than 0 means
            // the meal is ready. Otherwise the minutes left use integer division: 150000 ms ahead
            // gives 2 minutes, and 90000 ms past gives -1, which is shown as 1 minute overdue.
            long promised = UiHelper.optLong("promisedReadyAt", order); String promiseText; if (promised <= 0) { promiseText = ""; } else if (UiHelper.optLong("readyAt", order) > 0) { promiseText = "已出餐"; } else { long minutesLeft = (promised - System.currentTimeMillis()) / 60000; promiseText = minutesLeft >= 0 ? "承诺出餐 " + format.format(new Date(promised)) + " · 剩 " + minutesLeft + " 分钟" : "承诺出餐已超时 " + -minutesLeft + " 分钟"; }
            // The overdue flag is worked out again from the raw fields (promise set, not ready,
            // promise time already past) and chooses red over amber colours. The ready-source text
            // is added only when readyAt is greater than 0.
            if (!promiseText.isEmpty()) { boolean overdue = UiHelper.optLong("promisedReadyAt", order) > 0 && UiHelper.optLong("readyAt", order) <= 0 && UiHelper.optLong("promisedReadyAt", order) < System.currentTimeMillis(); LinearLayout promise = UiHelper.createRow(activity); android.graphics.drawable.GradientDrawable promiseColor = new android.graphics.drawable.GradientDrawable(); promiseColor.setCornerRadius(UiHelper.dpToPxInt(activity, 10)); promiseColor.setColor(overdue ? 0xFFFEECEC : 0xFFFFF7E8); promise.setBackground(promiseColor); promise.setPadding(UiHelper.dpToPxInt(activity, 10), UiHelper.dpToPxInt(activity, 6), UiHelper.dpToPxInt(activity, 10), UiHelper.dpToPxInt(activity, 6)); promise.addView(UiHelper.createText(activity, promiseText, 11, overdue ? 0xFFF04438 : 0xFFF79009), new LinearLayout.LayoutParams(0, -2, 1)); if (UiHelper.optLong("readyAt", order) > 0) promise.addView(UiHelper.createText(activity, "出餐来源 " + UiHelper.channelLabel(UiHelper.optString("readySource", order)), 11, 0xFF767E94)); LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(-1, -2); pp.topMargin = UiHelper.dpToPxInt(activity, 10); body.addView(promise, pp); }
            // The refund card appears only for a pending refund request, and its description line
            // only when desc is not empty.
            if (refund != null && "pending".equals(UiHelper.optString("status", refund))) { LinearLayout refundCard = new LinearLayout(activity); refundCard.setOrientation(1); android.graphics.drawable.GradientDrawable refundColor = new android.graphics.drawable.GradientDrawable(); refundColor.setCornerRadius(UiHelper.dpToPxInt(activity, 10)); refundColor.setColor(0xFFFFF1F1); refundCard.setBackground(refundColor); refundCard.setPadding(UiHelper.dpToPxInt(activity, 10), UiHelper.dpToPxInt(activity, 8), UiHelper.dpToPxInt(activity, 10), UiHelper.dpToPxInt(activity, 8)); refundCard.addView(UiHelper.createText(activity, "退款申请 · " + UiHelper.optString("reason", refund), 12, 0xFFF04438)); String refundExtra = UiHelper.optString("desc", refund); if (!refundExtra.isEmpty()) refundCard.addView(UiHelper.createText(activity, refundExtra, 11, 0xFF767E94)); LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(-1, -2); rp.topMargin = UiHelper.dpToPxInt(activity, 10); body.addView(refundCard, rp); }
            LinearLayout actions = UiHelper.createRow(activity); actions.setGravity(Gravity.END); actions.setPadding(0, UiHelper.dpToPxInt(activity, 12), 0, 0);
            String orderKey = UiHelper.optString("id", order);
            // The detail button is added to every card, so the actions row always has at least one
            // child.
            Button detail = UiHelper.createButton(activity, "明细", false); detail.setOnClickListener(new ShopClickListener(3, activity, order)); actions.addView(detail, activity.buildItemLayoutParams());
            // Pending orders get reject (code 1) and accept (code 2); the codes are passed to
            // OrderActionListener together with the order id.
            if ("pending".equals(flow)) { Button reject = UiHelper.createButton(activity, "拒单", false); reject.setTextColor(0xFFF04438); reject.setOnClickListener(new OrderActionListener(activity, orderKey, 1)); actions.addView(reject, activity.buildItemLayoutParams()); Button accept = UiHelper.createButton(activity, "接单", true); accept.setOnClickListener(new OrderActionListener(activity, orderKey, 2)); actions.addView(accept, activity.buildItemLayoutParams()); }
            // Accepted orders get a one-tap ready button with code 3.
            if ("accepted".equals(flow)) { Button ready = UiHelper.createButton(activity, "一键出餐", true); ready.setOnClickListener(new OrderActionListener(activity, orderKey, 3)); actions.addView(ready, activity.buildItemLayoutParams()); }
            // A pending refund request adds reject-refund (code 4) and approve-refund (code 5);
            // these can appear alongside the buttons for the order's flow.
            if (refund != null && "pending".equals(UiHelper.optString("status", refund))) { Button reject = UiHelper.createButton(activity, "拒绝退款", false); reject.setTextColor(0xFFF04438); reject.setOnClickListener(new OrderActionListener(activity, orderKey, 4)); actions.addView(reject, activity.buildItemLayoutParams()); Button approve = UiHelper.createButton(activity, "同意退款", true); approve.setOnClickListener(new OrderActionListener(activity, orderKey, 5)); actions.addView(approve, activity.buildItemLayoutParams()); }
            if (actions.getChildCount() > 0) body.addView(actions);
            target.addView(row);
            // rendered counts only the cards actually added; skipped entries do not increase it.
            rendered++;
        }
        // The title uses the server's total, not rendered, so with the refund filter it can differ
        // from the number of visible cards.
        int total = (int) UiHelper.optDouble("total", data);
        if (activity.titleView != null) activity.titleView.setText(activity.keyword.isEmpty() ? total + " 单" : "搜索 " + total + " 单");
        // The empty card is added only on replace; an appended page with nothing to render leaves
        // the existing cards as they are.
        if (rendered == 0 && replace) { ViewGroup empty = UiHelper.createCard(activity); empty.addView(UiHelper.createEmptyView(activity, 2131165713, activity.keyword.isEmpty() ? "暂无订单" : "没有匹配的订单", activity.keyword.isEmpty() ? "新订单会实时出现在这里" : "换个关键词或清空搜索再试")); activity.orderContainer.addView(empty); }
        // The footer view is created once and reused by later loads; its click handler is
        // LoadMoreListener with kind 1.
        if (activity.summaryView == null) { activity.summaryView = UiHelper.createText(activity, "加载更多", 12, 0xFF00C49A); activity.summaryView.setTypeface(null, Typeface.BOLD); activity.summaryView.setGravity(Gravity.CENTER); activity.summaryView.setPadding(0, UiHelper.dpToPxInt(activity, 14), 0, UiHelper.dpToPxInt(activity, 8)); activity.summaryView.setOnClickListener(new LoadMoreListener(activity, 1)); }
        // The footer is removed from its current parent first, because Android will not add a view
        // that already has a parent. Adding it again also keeps it after any newly appended cards.
        if (activity.summaryView.getParent() != null) ((ViewGroup) activity.summaryView.getParent()).removeView(activity.summaryView);
        // For example, page 2 of 3 shows the footer, while page 3 of 3 leaves it detached.
        if (activity.lastPage < activity.currentPage) activity.orderContainer.addView(activity.summaryView);
        if (shouldAnimate) UiHelper.animateChildrenIn(activity.orderContainer);
        // The refreshing flag is cleared here, so the fade runs once per refresh.
        if (activity.refreshing) { activity.refreshing = false; UiHelper.fadeIn(activity.orderContainer); }
        // Runs after stats has been replaced, so the tabs read the new counts.
        activity.refreshStatusTabs();
    }

    @Override public final void fail(String message) {
        // Cleared even if the screen is finishing, matching ok.
        activity.loading = false;
        // Silent loads fail without showing anything; the message is shown only for visible loads
        // on a screen that is not finishing.
        if (!activity.isFinishing() && !silent) UiHelper.showErrorTip(activity, message);
    }
}
