/*
 * Turns Order objects into RecyclerView cards, showing only the orders that pass the current
 * filter. filterOrders rebuilds visibleOrders from allOrders using filter, and getItemCount and
 * onBindViewHolder read only visibleOrders, so filterOrders must run after either source changes.
 * onCreateViewHolder looks up each child view once and caches it in a UserOrderViewHolder.
 * onBindViewHolder then fills every part of the card, mostly branching on the order's status
 * string and bizType. Click handling goes to OrderClickListener and UserOrderClickListener
 * instances, built per bind with the order and an integer action code.
 */
package app.order;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.UiActionRunnable;
import androidx.recyclerview.widget.RecyclerView;

import app.support.AnimUtil;
import app.support.CallbackRegistry;
import app.support.EmojiUtils;
import app.support.ImageLoader;
import app.util.StringFormatter;
import app.ui.dispatch.TextStyler;
import app.ui.util.UiHelper;

import com.zennerix.app.R;
import com.zennerix.app.model.Order;

import java.util.ArrayList;

/**
 * 订单列表适配器：筛选(all/food/groupbuy)、状态标签、金额、接单人信息、进度条与操作按钮。
 */
public final class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Full, unfiltered list of Order objects. It is a raw ArrayList, and filterOrders casts each
     * element to Order.
     */
    public final ArrayList allOrders = new ArrayList();
    /**
     * Rows the adapter shows; the index passed to onBindViewHolder is a position in this list.
     */
    public final ArrayList visibleOrders = new ArrayList();
    /**
     * Expected values are "all", "food" and "groupbuy". Any other value selects orders whose
     * bizType is neither "food" nor "groupbuy", including orders with a null bizType.
     */
    public String filter = "all";
    public final OrderListListener listener;

    public OrderListAdapter(OrderListListener listener) {
        this.listener = listener;
    }

    // ── RecyclerView.Adapter overrides ──────────────────────────────────────

    @Override
    public final int getItemCount() { return visibleOrders.size(); }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = StringFormatter.inflate(parent, R.layout.item_order_list, parent, false);
        UserOrderViewHolder holder = new UserOrderViewHolder(view);
        // Runs only when a view is created, so recycled views keep the effect without it being
        // added again on each bind.
        AnimUtil.pressScale(view, 0.98f, AnimUtil.defaultCurve);
        // Child views are found once per created view, so binding does no findViewById lookups.
        holder.categoryView = (TextView) view.findViewById(R.id.tv_category);
        holder.statusView = (TextView) view.findViewById(R.id.tv_status);
        holder.titleView = (TextView) view.findViewById(R.id.tv_title);
        holder.descView = (TextView) view.findViewById(R.id.tv_desc);
        holder.timeView = (TextView) view.findViewById(R.id.tv_time);
        holder.locationView = (TextView) view.findViewById(R.id.tv_location);
        holder.amountView = (TextView) view.findViewById(R.id.tv_amount);
        holder.primaryButton = (TextView) view.findViewById(R.id.tv_primary_action);
        holder.navButton = (TextView) view.findViewById(R.id.tv_nav);
        holder.contactButton = (TextView) view.findViewById(R.id.tv_contact);
        holder.actionRow = (LinearLayout) view.findViewById(R.id.ll_order_actions);
        holder.accepterRow = (LinearLayout) view.findViewById(R.id.ll_accepter);
        holder.progressRow = (LinearLayout) view.findViewById(R.id.ll_progress);
        holder.avatarText = (TextView) view.findViewById(R.id.tv_accepter_avatar);
        holder.avatarImage = (ImageView) view.findViewById(R.id.iv_accepter);
        holder.accepterName = (TextView) view.findViewById(R.id.tv_accepter_name);
        holder.creditText = (TextView) view.findViewById(R.id.tv_accepter_credit);
        holder.acceptStatusView = (TextView) view.findViewById(R.id.tv_status_text);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder raw, int index) {
        // The cast holds because onCreateViewHolder is the only place holders come from.
        UserOrderViewHolder holder = (UserOrderViewHolder) raw;
        final Order order = (Order) visibleOrders.get(index);

        // 分类面包屑
        String category1 = app.grab.OrderListAdapter.isBlank(order.cat1Name) ? "" : TextStyler.joinPrefix(new StringBuilder(), order.cat1Name, " \u00b7 ");
        String category2 = app.grab.OrderListAdapter.isBlank(order.cat2Name) ? "\u4fbf\u6c11\u670d\u52a1" : order.cat2Name;
        // Food and groupbuy orders get fixed labels. Any other bizType shows category1 followed
        // directly by category2, so a blank cat2Name still shows the default label.
        String categoryText = "food".equals(order.bizType) ? "\u5916\u5356\u5230\u5bb6 \u00b7 \u5546\u5bb6\u914d\u9001"
                : "groupbuy".equals(order.bizType) ? "\u5230\u5e97\u56e2\u8d2d"
                : StringFormatter.newBuilder(category1).append(category2).toString();
        holder.categoryView.setText(categoryText);
        holder.titleView.setText(order.title);

        // Desc with food merge
        String desc = app.grab.OrderListAdapter.isBlank(order.desc) ? "" : order.desc;
        if (order.food != null) {
            String foodNote = app.grab.OrderListAdapter.isBlank(order.food.note) ? "" : order.food.note.trim();
            // noteSuffix is the inline form of the food note. If desc already ends with it, that
            // tail is cut off so the note is not shown twice: once inline and once on the
            // merchant-note line added below.
            String noteSuffix = TextStyler.prefixed("\uff1b\u5907\u6ce8\uff1a", foodNote);
            if (!foodNote.isEmpty() && desc.endsWith(noteSuffix))
                desc = desc.substring(0, desc.length() - noteSuffix.length());
            // Each extra note goes on its own line. The newline is added only when desc already
            // has text, so a card with no description starts directly with the note.
            if (!app.grab.OrderListAdapter.isBlank(order.food.note))
                desc = StringFormatter.newBuilder(desc).append(desc.isEmpty() ? "" : "\n").append("\u5546\u5bb6\u5907\u6ce8\uff1a").append(order.food.note.trim()).toString();
            if (!app.grab.OrderListAdapter.isBlank(order.food.workerNote))
                desc = StringFormatter.newBuilder(desc).append(desc.isEmpty() ? "" : "\n").append("\u9a91\u624b\u5907\u6ce8\uff1a").append(order.food.workerNote.trim()).toString();
        }
        holder.descView.setText(desc);
        boolean sameAsTitle = !app.grab.OrderListAdapter.isBlank(desc) && desc.equals(order.title);
        // 8 is GONE and 0 is VISIBLE. The description is hidden when it is blank or would only
        // repeat the title.
        holder.descView.setVisibility(app.grab.OrderListAdapter.isBlank(desc) || sameAsTitle ? 8 : 0);

        // Time & location
        if ("groupbuy".equals(order.bizType)) {
            holder.timeView.setText("\u5230\u5e97\u51fa\u793a\u5238\u7801");
            EmojiUtils.setLeftIcon(holder.timeView, R.drawable.ic_time, 13);
        } else {
            holder.timeView.setText(app.grab.OrderListAdapter.formatTimeRange(order));
            EmojiUtils.setLeftIcon(holder.timeView, R.drawable.ic_reward, 13);
        }
        holder.locationView.setText(app.grab.OrderListAdapter.isBlank(order.location) ? "\u5730\u70b9\u5f85\u6c9f\u901a" : order.location);
        EmojiUtils.setLeftIcon(holder.locationView, R.drawable.ic_location, 14);

        // Amount
        String status = order.status != null ? order.status : "";
        String statusTag;
        // Amount text is chosen in order of precedence. A paid sandbox order comes first; next, an
        // unpaid order that is cancelled or closed. Otherwise, if any of reward, paidAmount or
        // payable is set, the text shows paidTotal with a paid or pending prefix, and the pending
        // wording depends on the "order_pay" switch in CallbackRegistry. When none of those fields
        // is set, a fixed label replaces the amount.
        if (order.isSandboxOrder() && order.isPaid()) {
            statusTag = "\u6d4b\u8bd5\u652f\u4ed8 \u00a5" + UiHelper.formatAmount(order.paidTotal()) + "\uff08\u672a\u6263\u6b3e\uff09";
        } else if (!order.isPaid() && ("cancelled".equals(status) || "closed".equals(status))) {
            statusTag = "\u672a\u652f\u4ed8 \u00a5" + UiHelper.formatAmount(order.paidTotal());
        } else {
            statusTag = order.reward != null || order.paidAmount != null || order.payable != null
                    ? (order.isPaid() ? "\u5b9e\u4ed8 \u00a5" : (CallbackRegistry.isEnabled("order_pay") ? "\u5f85\u652f\u4ed8 \u00a5" : "\u5f85\u7ed3\u7b97 \u00a5")) + UiHelper.formatAmount(order.paidTotal())
                    : "\u91d1\u989d\u672a\u786e\u5b9a";
        }
        holder.amountView.setText(statusTag);
        // The colour is set on every bind because recycled views keep whatever colour the previous
        // order left.
        holder.amountView.setTextColor(0xFF1A1D29);

        // Tag label & color
        int statusTextColor;
        String tagText;
        // The tag checks run in priority order: dispute first, then a pending release request,
        // then a pending cancel request, and only then the plain status. A disputed order never
        // shows its status tag.
        if (order.inDispute()) {
            tagText = "\u5e73\u53f0\u4ecb\u5165\u4e2d"; statusTextColor = 0xFFF04438;
        } else if (order.releaseRequest != null && "pending".equals(order.releaseRequest.status)) {
            tagText = "\u5e08\u5085\u7533\u8bf7\u9000\u5355\u00b7\u5f85\u56de\u5e94"; statusTextColor = 0xFFB54708;
        } else if (order.cancelRequest != null && "pending".equals(order.cancelRequest.status)) {
            tagText = "\u53d6\u6d88\u534f\u5546\u4e2d"; statusTextColor = 0xFFB54708;
        } else {
            switch (status) {
                case "open": {
                    // Open food orders show the short food status and its colour when
                    // Order.foodStatusShort returns text. Otherwise they get the generic waiting
                    // tag.
                    String foodShort = Order.foodStatusShort(order.food);
                    if ("food".equals(order.bizType) && !foodShort.isEmpty()) {
                        tagText = foodShort; statusTextColor = Order.foodStatusColor(order.food);
                    } else {
                        tagText = "\u7b49\u5f85\u63a5\u5355"; statusTextColor = 0xFF00C49A;
                    }
                    break;
                }
                // The tag embeds bidCount between a fixed prefix and suffix.
                case "bidding": tagText = "\u62a5\u4ef7\u4e2d " + order.bidCount + " \u4eba"; statusTextColor = 0xFF00C49A; break;
                case "unpaid": tagText = "\u5f85\u652f\u4ed8"; statusTextColor = 0xFFB54708; break;
                case "doing": tagText = "food".equals(order.bizType) ? "\u914d\u9001\u4e2d" : "\u670d\u52a1\u8fdb\u884c\u4e2d"; statusTextColor = 0xFF00C49A; break;
                case "confirming": tagText = "\u5f85\u786e\u8ba4\u5b8c\u6210"; statusTextColor = 0xFFB54708; break;
                // For done orders this branch also replaces the amount text set earlier. It always
                // shows paidTotal with either the sandbox or the paid prefix, whatever the earlier
                // branch chose.
                case "done": tagText = order.isSandboxOrder() ? "\u5df2\u5b8c\u6210\u00b7\u6d4b\u8bd5\u5355" : "\u5df2\u5b8c\u6210"; statusTextColor = 0xFF5B6076;
                    if (order.isSandboxOrder()) {
                        holder.amountView.setText("\u6d4b\u8bd5\u652f\u4ed8 \u00a5" + UiHelper.formatAmount(order.paidTotal()) + "\uff08\u672a\u6263\u6b3e\uff09");
                    } else {
                        holder.amountView.setText("\u5b9e\u4ed8 \u00a5" + UiHelper.formatAmount(order.paidTotal()));
                    }
                    holder.amountView.setTextColor(0xFF1A1D29);
                    break;
                case "cancelled": tagText = order.isSandboxOrder() ? "\u5df2\u53d6\u6d88\u00b7\u672a\u6263\u6b3e" : "\u5df2\u53d6\u6d88"; statusTextColor = 0xFF5B6076; break;
                case "valid": tagText = "\u5f85\u4f7f\u7528"; statusTextColor = 0xFF00C49A; break;
                case "reviewing": tagText = "\u5e73\u53f0\u5ba1\u6838\u4e2d"; statusTextColor = 0xFF00C49A; break;
                // Unlisted statuses, including the "" used for a null status, take their text from
                // Order.label with a grey colour.
                default: tagText = Order.label(status); statusTextColor = 0xFF5B6076;
            }
        }
        UiHelper.setTagStyle(holder.statusView, tagText, statusTextColor);

        // ── Accept info display (accepterRow) ───────────────────────────────
        if (order.accepter != null && order.accepter.openid != null && !order.accepter.openid.isEmpty()) {
            holder.accepterRow.setVisibility(View.VISIBLE);
            String accepterNick = app.grab.OrderListAdapter.isBlank(order.accepter.nick) ? "\u5e08\u5085" : order.accepter.nick;
            holder.accepterName.setText(accepterNick);
            String credit = TextStyler.joinSuffixed(new StringBuilder("\u4fe1\u8a89"), order.accepter.credit, " \u00b7 \u5b9e\u540d\u8ba4\u8bc1");
            holder.creditText.setText(credit);
            // The avatar letter is the first UTF-16 char of the nickname or of the fallback label.
            String firstChar = accepterNick.substring(0, 1);
            holder.avatarText.setText(firstChar);
            holder.avatarText.setTextColor(0xFFFFFFFF);
            holder.avatarText.setBackground(UiHelper.buildGradientDrawable());
            boolean hasAvatar = !app.grab.OrderListAdapter.isBlank(order.accepter.avatarUrl);
            // The letter avatar stays visible in both cases. The image view is shown only when an
            // avatar URL exists.
            holder.avatarImage.setVisibility(hasAvatar ? 0 : 8);
            holder.avatarText.setVisibility(View.VISIBLE);
            if (hasAvatar) {
                holder.avatarImage.setBackground(null);
                String avatarUrl = order.accepter.avatarUrl;
                ImageLoader.load(20.0f, holder.avatarImage, new UiActionRunnable(25, holder), avatarUrl, false);
            }
            String acceptText;
            int acceptStatusColor = 0xFF5B6076;
            switch (status) {
                case "doing":
                    // Minutes since acceptedAt, which is compared with currentTimeMillis and so
                    // counts as epoch milliseconds. For example, 150000 ms gives 2, and 30000 ms
                    // gives 0, which Math.max raises to 1. When acceptedAt is 0 the result is 0,
                    // and the text without a count is used.
                    long mins = order.acceptedAt > 0 ? Math.max(1, (System.currentTimeMillis() - order.acceptedAt) / 60000L) : 0L;
                    acceptText = mins > 0 ? "\u5df2\u63a5\u5355 " + mins + " \u5206\u949f" : "\u5df2\u63a5\u5355\uff0c\u5f85\u4e0a\u95e8";
                    acceptStatusColor = 0xFF009E7E;
                    break;
                case "confirming":
                    acceptText = "\u5f85\u4f60\u786e\u8ba4";
                    acceptStatusColor = 0xFF009E7E;
                    break;
                case "done":
                    acceptText = "\u5df2\u5b8c\u6210";
                    break;
                case "cancelled":
                    acceptText = "\u5df2\u53d6\u6d88";
                    break;
                // Every other status, including "", shows the plain accepted text in green.
                default:
                    acceptText = "\u5df2\u63a5\u5355";
                    acceptStatusColor = 0xFF009E7E;
            }
            holder.acceptStatusView.setText(acceptText);
            holder.acceptStatusView.setTextColor(acceptStatusColor);
        } else {
            holder.accepterRow.setVisibility(View.GONE);
        }

        // ── Progress row ───────────────────────────────────────────────────
        boolean showProgress = false;
        // Progress steps appear only for non-groupbuy orders whose status is doing, confirming or
        // done.
        if (!"groupbuy".equals(order.bizType)) {
            switch (status) {
                case "doing": case "confirming": case "done":
                    showProgress = true;
                    break;
            }
        }
        if (showProgress) {
            // A done order marks every step complete and none as active.
            boolean hasProgress = "done".equals(status);
            holder.progressRow.setVisibility(View.VISIBLE);
            // Views added by an earlier bind of this recycled holder are cleared before the steps
            // are rebuilt.
            holder.progressRow.removeAllViews();
            int progressIdx = "doing".equals(status) ? 2 : "confirming".equals(status) ? 3 : "done".equals(status) ? 3 : 0;
            String[] steps;
            if ("food".equals(order.bizType)) {
                steps = new String[]{"\u5df2\u4e0b\u5355", "\u5546\u5bb6\u63a5\u5355", "\u914d\u9001\u4e2d", "\u5b8c\u5de5\u786e\u8ba4"};
            } else {
                steps = new String[]{"\u5df2\u53d1\u5e03", "\u5e08\u5085\u63a5\u5355", "\u670d\u52a1\u4e2d", "\u5b8c\u5de5\u786e\u8ba4"};
            }
            float density = holder.progressRow.getResources().getDisplayMetrics().density;
            for (int si = 0; si < steps.length; si++) {
                // Walking through doing, where progressIdx is 2: steps 0 and 1 show a check, step
                // 2 is active with a larger bold label, and step 3 stays grey. For confirming,
                // steps 0 to 2 are checked and step 3 is active. For done, all four steps are
                // checked.
                boolean stepDone = hasProgress || si <= progressIdx;
                boolean isActive = !hasProgress && si == progressIdx;
                int dotCircleColor = stepDone ? 0xFF00C49A : 0xFFC0C4D4;
                TextView dot = new TextView(holder.progressRow.getContext());
                dot.setText(isActive ? "\u25CF" : stepDone ? "\u2713" : "\u25CB");
                dot.setTextSize(isActive ? 14f : 11f);
                dot.setTextColor(dotCircleColor);
                // 17 is Gravity.CENTER.
                dot.setGravity(17);
                holder.progressRow.addView(dot);
                TextView label = new TextView(holder.progressRow.getContext());
                label.setText(steps[si]);
                label.setTextSize(isActive ? 12f : 11f);
                label.setTextColor(stepDone ? 0xFF00C49A : 0xFFC0C4D4);
                if (isActive) label.setTypeface(null, Typeface.BOLD);
                // -2 is WRAP_CONTENT. The 3 dp start margin is converted to pixels with the screen
                // density.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                lp.setMarginStart((int) (3.0f * density));
                label.setLayoutParams(lp);
                holder.progressRow.addView(label);
                // Connector lines go only between steps, so four steps get three lines.
                if (si < steps.length - 1) {
                    View line = new View(holder.progressRow.getContext());
                    line.setBackgroundColor(stepDone && si < progressIdx ? 0xFF00C49A : 0xFFE4E6EF);
                    // Width 0 with weight 1 makes the connectors share the row's leftover width
                    // equally. The 1.5 dp height and 6 dp side margins scale with density.
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(0, (int) (1.5f * density), 1.0f);
                    int m = (int) (6.0f * density);
                    lineLp.setMargins(m, 0, m, 0);
                    line.setLayoutParams(lineLp);
                    holder.progressRow.addView(line);
                }
            }
        } else {
            holder.progressRow.setVisibility(View.GONE);
        }

        // ── Nav button (doing/accepted with coordinates) ───────────────────
        boolean hasNavTarget = ("doing".equals(status) || "accepted".equals(status)) && (order.lng != 0 || order.lat != 0);
        holder.navButton.setVisibility(hasNavTarget ? 0 : 8);
        EmojiUtils.setLeftIcon(holder.navButton, R.drawable.ic_nav, 16);
        holder.navButton.setOnClickListener(new OrderClickListener(order, 0));

        // ── Primary action (pay for unpaid) ─────────────────────────────────
        UserOrderClickListener primaryAction = null;
        if ("unpaid".equals(status)) {
            holder.primaryButton.setVisibility(View.VISIBLE);
            holder.primaryButton.setText("\u53bb\u652f\u4ed8");
            holder.primaryButton.setBackgroundResource(R.drawable.btn_primary);
            holder.primaryButton.setTextColor(0xFFFFFFFF);
            // Action code 0 is the pay action. Contact uses 1, and the whole card uses 2.
            primaryAction = new UserOrderClickListener(this, order, 0);
        } else {
            holder.primaryButton.setVisibility(View.GONE);
        }
        holder.primaryButton.setOnClickListener(primaryAction);

        // ── Contact button ─────────────────────────────────────────────────
        boolean showContact = order.accepter != null
                && order.accepter.openid != null && !order.accepter.openid.isEmpty()
                && ("doing".equals(status) || "confirming".equals(status) || "done".equals(status) || order.inDispute());
        boolean showActions = showContact || "unpaid".equals(status);
        if (showActions) {
            holder.actionRow.setVisibility(View.VISIBLE);
            holder.contactButton.setVisibility(showContact ? 0 : 8);
            UserOrderClickListener contactAction = null;
            if (showContact) {
                holder.contactButton.setText("\u8054\u7cfb\u5e08\u5085");
                contactAction = new UserOrderClickListener(this, order, 1);
            }
            holder.contactButton.setOnClickListener(contactAction);
            LinearLayout.LayoutParams contactLp = (LinearLayout.LayoutParams) holder.contactButton.getLayoutParams();
            // Primary visibility was already set above, so these weights follow from it. With both
            // buttons visible, contact gets 1.0 and primary 1.4. With contact hidden, contact gets
            // 2.4 and primary 4.0. With only contact visible, contact gets 2.4.
            contactLp.weight = showContact && holder.primaryButton.getVisibility() == 0 ? 1.0f : 2.4f;
            holder.contactButton.setLayoutParams(contactLp);
            LinearLayout.LayoutParams primaryLp = (LinearLayout.LayoutParams) holder.primaryButton.getLayoutParams();
            primaryLp.weight = holder.contactButton.getVisibility() == 0 ? 1.4f : 4.0f;
            holder.primaryButton.setLayoutParams(primaryLp);
        } else {
            holder.actionRow.setVisibility(View.GONE);
            // Removes the contact listener a recycled holder may still carry from another order.
            holder.contactButton.setOnClickListener(null);
        }

        // ── Card click (open detail) ───────────────────────────────────────
        UserOrderClickListener cardClickListener = new UserOrderClickListener(this, order, 2);
        // The card listener is replaced on every bind, so a recycled view always opens the order
        // it currently shows.
        holder.itemView.setOnClickListener(cardClickListener);
    }

    // ── Filter ──────────────────────────────────────────────────────────────

    public final void filterOrders() {
        // Rebuilds the visible list in place without notifying the adapter, so the caller must
        // refresh the RecyclerView afterwards.
        visibleOrders.clear();
        for (Object item : allOrders) {
            Order order = (Order) item;
            // With filter "all" every order passes. "food" and "groupbuy" match bizType exactly,
            // and any other filter keeps orders of neither type. For example, filter "other" keeps
            // an order with bizType null.
            boolean visible = "all".equals(filter)
                    ? true
                    : "food".equals(filter)
                        ? "food".equals(order.bizType)
                        : "groupbuy".equals(filter)
                            ? "groupbuy".equals(order.bizType)
                            : !"food".equals(order.bizType) && !"groupbuy".equals(order.bizType);
            if (visible) visibleOrders.add(order);
        }
    }
}
