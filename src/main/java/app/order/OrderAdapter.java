/*
 * Binds a list of Order records to RecyclerView cards, choosing the header, status tag, earnings
 * line, action buttons and a step progress strip from each order's status and business type. A
 * full bind goes through onBindViewHolder and ends with updateCountdown, while a bind carrying the
 * "cd" payload redraws only the countdown text. refreshCountdowns recomputes every card's
 * countdown string and compares it with the last one stored in countdownTexts under the order id.
 * It then issues the "cd" partial update only for cards whose text changed. Clicks are wired with
 * OrderActionListener objects that carry the adapter, the order and an integer action code.
 */
package app.order;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.grab.OrderListAdapter;
import app.support.AnimUtil;
import app.support.EmojiUtils;
import app.util.StringFormatter;
import app.ui.util.UiHelper;

import com.zennerix.app.R;
import com.zennerix.app.model.Order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** 我的订单列表 */
public final class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list of Order objects; both bind methods and refreshCountdowns cast entries to Order, so
     * any other element fails with ClassCastException when it is bound or refreshed.
     */
    public final ArrayList items = new ArrayList();
    public final WorkerOrderListener callback;
    // 各卡上次写入的倒计时文字，刷新时只通知实际变化的卡片(见 refreshCountdowns)
    public final HashMap countdownTexts = new HashMap();

    public OrderAdapter(WorkerOrderListener cb) {
        this.callback = cb;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }


    /**
     * Returns the epoch-millisecond moment a card counts down to. For "confirming" this is
     * autoConfirmAt when it is positive. For "doing" it is date and endTime joined by a space and
     * parsed as "yyyy-MM-dd HH:mm" in the default time zone. Every other case, including a parse
     * failure or a blank date or end time, yields null, which hides the countdown.
     */
    public static Long getDeadline(final Order o) {
        final String status = o.status != null ? o.status : "";
        if ("confirming".equals(status) && o.autoConfirmAt != null && o.autoConfirmAt > 0) return o.autoConfirmAt;
        if ("doing".equals(status) && !OrderListAdapter.isBlank(o.date) && !OrderListAdapter.isBlank(o.endTime)) { try { return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(o.date + " " + o.endTime).getTime(); } catch (Exception ignored) { } }
        return null;
    }

    /**
     * Truncates to whole minutes and clamps negatives to zero: 5,430,000 ms gives 5430 s, then 90
     * min, so "1小时30分"; 59,999 ms gives 59 s, then 0 min, so "0分".
     */
    public static String formatDuration(final long remainMs) {
        final long total = Math.max(0, remainMs / 1000) / 60, hours = total / 60;
        return hours > 0 ? hours + "小时" + (total % 60) + "分" : total + "分";
    }

    /**
     * The strings built here must match those in refreshCountdowns, because that method decides
     * whether to redraw a card by comparing its own copy of this text.
     */
    public static void updateCountdown(final OrderViewHolder h, final Order o) {
        final String st = o.status != null ? o.status : "";
        final Long dl = getDeadline(o);
        // Orders without a deadline hide the countdown view, so a recycled card doesn't keep the
        // previous order's text.
        if (dl == null) { h.countdownView.setVisibility(View.GONE); return; }
        h.countdownView.setVisibility(View.VISIBLE);
        final long remain = dl - System.currentTimeMillis();
        if ("confirming".equals(st)) {
            if (remain <= 0) { h.countdownView.setText("即将自动入账"); h.countdownView.setTextColor(0xFF00C49A); }
            else { h.countdownView.setText("约" + formatDuration(remain) + "后自动入账"); h.countdownView.setTextColor(0xFF767E94); }
        } else {
            // At or past the deadline the overrun is shown by passing the negated remainder to
            // formatDuration; under 30 minutes left, the text switches to the warning color.
            if (remain <= 0) { h.countdownView.setText("已超时 " + formatDuration(-remain)); h.countdownView.setTextColor(0xFFF5365C); }
            else { final boolean soon = remain < 30 * 60 * 1000L; h.countdownView.setText("剩余 " + formatDuration(remain)); h.countdownView.setTextColor(soon ? 0xFFB54708 : 0xFF5B6076); }
        }
    }

    /**
     * Settlement wins when present; without a reward only the tip counts; otherwise the result is
     * reward plus tip minus fee. A missing fee is estimated as a tenth of the rounded reward, with
     * a floor of 0.1. Example: reward 25.4, tip 2, no fee gives round 25, fee 2.5, result about
     * 24.9; reward 0.4 rounds to 0, so the fee becomes 0.1.
     */
    public static double getEarnings(final Order o) {
        // 优先使用服务端给出的结算金额
        if (o.settlement != null) return o.settlement;
        if (o.reward == null) return o.tip;
        final double fee = o.fee != null ? o.fee : Math.max(0.1, Math.round(o.reward) / 10.0);
        return o.reward + o.tip - fee;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        final OrderViewHolder h = (OrderViewHolder) holder;
        final Order order = (Order) items.get(pos);

        // --- 卡片头：大类 · 子品类 ---
        String catText = OrderListAdapter.isBlank(order.cat1Name) ? "" : order.cat1Name + " · ";
        // Food and groupbuy types replace the cat1Name prefix entirely. Other types append
        // cat2Name, or a default label, to the prefix: cat1Name "家政" with a blank cat2Name gives
        // "家政 · 便民服务".
        if ("food".equals(order.bizType)) catText = "外卖到家 · 商家配送";
        else if ("groupbuy".equals(order.bizType)) catText = "到店团购";
        else catText += OrderListAdapter.isBlank(order.cat2Name) ? "便民服务" : order.cat2Name;
        h.categoryView.setText(catText);

        // --- 卡片主体：标题与描述 ---
        h.titleView.setText(order.title);
        String desc = OrderListAdapter.isBlank(order.desc) ? "" : order.desc;
        // For food orders a trailing "；备注：" plus the trimmed note is removed from the shown
        // description. A blank note leaves desc unchanged, since the suffix check needs non-empty
        // note text.
        if (order.food != null) {
            String noteText = OrderListAdapter.isBlank(order.food.note) ? "" : order.food.note.trim();
            final String noteSuffix = "；备注：" + noteText;
            if (!noteText.isEmpty() && desc.endsWith(noteSuffix)) desc = desc.substring(0, desc.length() - noteSuffix.length());
        }
        h.descView.setText(desc);
        h.descView.setVisibility(OrderListAdapter.isBlank(desc) ? View.GONE : View.VISIBLE);

        // --- 时间与地点 ---
        final String displayTime = OrderListAdapter.formatTimeRange(order);

        final TextView timeTv = h.timeView;
        timeTv.setText(displayTime);
        EmojiUtils.setLeftIcon(timeTv, R.drawable.es_clock, 13);

        final String displayLocation = OrderListAdapter.isBlank(order.location) ? "地点待沟通" : order.location;

        final TextView locTv = h.locationView;
        locTv.setText(displayLocation);
        EmojiUtils.setLeftIcon(locTv, R.drawable.es_pin, 14);

        // --- 状态下动态配置按钮 ---
        final View ab = h.actionRow;
        final TextView st = h.statusTag;
        final TextView contactBtn = h.contactButton;
        final TextView completeBtn = h.completeButton;
        final TextView priceTag = h.amountView;

        // Each branch sets the tag, price text and color, and either shows the action row or hides
        // it and clears the listeners, so a recycled holder keeps nothing from its previous order.
        switch (order.status != null ? order.status : "") {
            case "done":
                // Sandbox orders show the same computed earnings, labeled as not counted toward
                // income.
                if (order.isSandboxOrder()) {
                    UiHelper.setTagStyle(st, "已完成 · 测试单", 0xFF5B6076);
                    priceTag.setText("测试单 ¥" + getEarnings(order) + " · 不计收入");
                } else {
                    UiHelper.setTagStyle(st, "已完成 · 已到账", 0xFF00C49A);
                    priceTag.setText("劳务收入 ¥" + getEarnings(order));
                }
                priceTag.setTextColor(0xFF1A1D29);
                ab.setVisibility(View.GONE);
                completeBtn.setOnClickListener(null);
                contactBtn.setOnClickListener(null);
                break;
            case "doing":
                final String foodSt = Order.foodStatusShort(order.food);
                if ("food".equals(order.bizType) && !foodSt.isEmpty()) UiHelper.setTagStyle(st, foodSt, Order.foodStatusColor(order.food));
                else UiHelper.setTagStyle(st, "服务中", 0xFF00C49A);
                
                priceTag.setText("预计到手 ¥" + getEarnings(order));
                priceTag.setTextColor(0xFF1A1D29);
                
                ab.setVisibility(View.VISIBLE);
                
                // 联系用户
                contactBtn.setVisibility(View.VISIBLE);
                contactBtn.setText("联系用户");
                // Action code 0 marks this contact button. The complete button uses 1, the
                // confirming-state contact button 2 and the whole card 3, so one listener class
                // can tell them apart.
                contactBtn.setOnClickListener(new OrderActionListener(this, order, 0));
                
                // 完成服务（实心色按钮）
                completeBtn.setVisibility(View.VISIBLE);
                completeBtn.setText("完成服务");
                completeBtn.setBackgroundResource(2131165344);
                completeBtn.setTextColor(0xFFFFFFFF);
                completeBtn.setOnClickListener(new OrderActionListener(this, order, 1));
                break;
            case "confirming":
                UiHelper.setTagStyle(st, "待对方确认", 0xFFB54708);
                priceTag.setText("预计到手 ¥" + getEarnings(order));
                priceTag.setTextColor(0xFF1A1D29);
                
                ab.setVisibility(View.VISIBLE);
                
                // 统一单按钮：联系用户·催TA确认
                contactBtn.setVisibility(View.VISIBLE);
                contactBtn.setText("联系用户 · 催TA确认");
                contactBtn.setOnClickListener(new OrderActionListener(this, order, 2));
                
                // 隐藏完成按钮
                completeBtn.setVisibility(View.GONE);
                // The hidden complete button also loses its listener, so a recycled card can't
                // fire a stale completion.
                completeBtn.setOnClickListener(null);
                break;
            default:
                // Any other status shows its label from Order.label and the raw reward, or "--"
                // when the reward is null, in the muted color.
                UiHelper.setTagStyle(st, Order.label(order.status != null ? order.status : ""), 0xFF5B6076);
                priceTag.setText("¥" + (order.reward == null ? "--" : order.reward));
                priceTag.setTextColor(0xFF5B6076);
                ab.setVisibility(View.GONE);
                completeBtn.setOnClickListener(null);
                contactBtn.setOnClickListener(null);
                break;
        }

        // Rebuilt on every full bind so the card tap always refers to the order now in this
        // position.
        h.itemView.setOnClickListener(new OrderActionListener(this, order, 3));
        AnimUtil.attachPressScale(h.itemView, 0.98f, AnimUtil.defaultPress);

        final String status = order.status != null ? order.status : "";
        final boolean received = order.contactedAt > 0; // 已联系过用户
        final boolean doing = "doing".equals(status);
        if (doing || "confirming".equals(status)) {
            h.progressLayout.setVisibility(View.VISIBLE);
            // The strip is rebuilt from scratch on every full bind; without clearing it, recycled
            // cards would pile up extra step views.
            h.progressLayout.removeAllViews();
            final String[] steps = {"已接单", "联系用户", "服务中", "完工确认"};
            // Index of the highlighted step: 2 ("服务中") while doing, 3 ("完工确认") while confirming.
            final int current = doing ? 2 : 3;
            final float dp = h.progressLayout.getResources().getDisplayMetrics().density;

            for (int i = 0; i < steps.length; i++) {
                // Steps up to the current one are active, except that step 1 stays inactive while
                // doing if the user hasn't been contacted. Example: doing with contactedAt 0 shows
                // ✓ ○ ● ○, while confirming shows ✓ ✓ ✓ ●.
                final boolean isActive = i <= current && !(i == 1 && !received && current == 2);
                final boolean isCurrent = i == current;
                
                final TextView stepTv = new TextView(h.progressLayout.getContext());
                stepTv.setText(isCurrent ? "●" : isActive ? "✓" : "○");
                stepTv.setTextSize(isCurrent ? 14 : 11);
                stepTv.setTextColor(isActive ? 0xFF00C49A : 0xFFC0C4D4);
                stepTv.setGravity(Gravity.CENTER);
                h.progressLayout.addView(stepTv);

                final TextView labelTv = new TextView(h.progressLayout.getContext());
                labelTv.setText(steps[i]);
                labelTv.setTextSize(isCurrent ? 12 : 11);
                labelTv.setTextColor(isActive ? 0xFF00C49A : 0xFFC0C4D4);
                if (isCurrent) labelTv.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tlp.setMarginStart((int) (3 * dp));
                labelTv.setLayoutParams(tlp);
                h.progressLayout.addView(labelTv);

                if (i < steps.length - 1) {
                    final View line = new View(h.progressLayout.getContext());
                    // A connector is green only when it follows a step before the current one.
                    line.setBackgroundColor(i < current ? 0xFF00C49A : 0xFFE4E6EF);
                    // Zero width with weight 1 makes the three connectors share the row's leftover
                    // width equally.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (1.5f * dp), 1f);
                    int margin = (int) (6 * dp);
                    lp.setMargins(margin, 0, margin, 0);
                    line.setLayoutParams(lp);
                    h.progressLayout.addView(line);
                }
            }
        } else {
            h.progressLayout.setVisibility(View.GONE);
        }

        // A full bind draws the countdown too but doesn't record it in countdownTexts, so the next
        // refreshCountdowns may still send one payload for this card.
        updateCountdown(h, order);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i, final List payloads) {
        final OrderViewHolder h = (OrderViewHolder) holder;
        // Only the "cd" payload sent by refreshCountdowns limits the bind to the countdown; an
        // empty list or any other payload falls back to a full bind.
        if (payloads.contains("cd")) {
            updateCountdown(h, (Order) items.get(i));
        } else {
            onBindViewHolder(h, i);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup r, final int it) {
        final View view = StringFormatter.inflate(r, R.layout.order_card, r, false);
        // Child views are looked up once here and cached on the holder, so binds never search the
        // view tree.
        final OrderViewHolder h = new OrderViewHolder(view);
        h.categoryView = (TextView) view.findViewById(R.id.order_category_tag);
        h.statusTag = (TextView) view.findViewById(R.id.order_status_tag);
        h.countdownView = (TextView) view.findViewById(R.id.order_countdown);
        h.titleView = (TextView) view.findViewById(R.id.order_title);
        h.descView = (TextView) view.findViewById(R.id.order_desc);
        h.timeView = (TextView) view.findViewById(R.id.order_time);
        h.progressLayout = (LinearLayout) view.findViewById(R.id.order_progress_bar);
        h.locationView = (TextView) view.findViewById(R.id.order_location);
        h.amountView = (TextView) view.findViewById(R.id.order_amount);
        h.completeButton = (TextView) view.findViewById(R.id.order_btn_complete);
        h.contactButton = (TextView) view.findViewById(R.id.btn_home_complete);
        h.actionRow = (LinearLayout) view.findViewById(R.id.order_action_row);
        return h;
    }

    // 倒计时：只对文字真正变化的卡片发送 payload "cd" 的局部刷新
    public final void refreshCountdowns() {
        for (int i = 0; i < items.size(); i++) {
            final Order o = (Order) items.get(i);
            final Long dl = getDeadline(o);
            String txt = null;
            if (dl != null) {
                // The text below must stay identical to the text produced by updateCountdown, or
                // every refresh would see a change.
                final long r = dl - System.currentTimeMillis();
                final String st = o.status != null ? o.status : "";
                if ("confirming".equals(st)) txt = r <= 0 ? "即将自动入账" : "约" + formatDuration(r) + "后自动入账";
                else txt = (r <= 0 ? "已超时 " + formatDuration(-r) : "剩余 " + formatDuration(r));
            }
            final String last = (String) countdownTexts.get(o.id);
            // Null-aware comparison: because the map starts empty, the first pass notifies every
            // card that has a deadline; orders without one store null and are notified only when
            // their text moves to or from null.
            if (txt == null ? last != null : !txt.equals(last)) {
                countdownTexts.put(o.id, txt);
                // The payload makes RecyclerView call the three-argument onBindViewHolder, which
                // redraws only the countdown.
                notifyItemChanged(i, "cd");
            }
        }
    }

}
