/*
 * Binds a scrollable list of orders that may have section headers mixed in. rebuildItems copies
 * allOrders into items either unchanged or split into five distance buckets, each preceded by a
 * String header carrying its count. getItemViewType and onCreateViewHolder pick a header or an
 * order card by the element's class. onBindViewHolder then fills the card from Order fields,
 * working out distance, price and button state. Static helpers supply the text formats and
 * great-circle distances, and seenIds limits the entry animation to the first bind of each order
 * id.
 */
package app.grab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.UiActionRunnable;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ActionClickListener2;
import app.support.AnimUtil;
import app.support.EmojiUtils;
import app.ui.action.ViewAction;
import app.ui.util.UiHelper;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.Profile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** 订单列表适配器：维护订单/分组头两类条目，负责绑定排版与入场动画。 */
public final class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 统一数据源：支持"普通列表 / 按距离分组"两种展示
    public final ArrayList<Object> items = new ArrayList<Object>();
    /**
     * items is derived from this list only when rebuildItems runs, and rebuildItems notifies
     * nothing itself. Callers therefore change this list, call rebuildItems, then notify the
     * adapter.
     */
    public final ArrayList<Order> allOrders = new ArrayList<>();
    /**
     * Read only by rebuildItems, so a change takes effect after the next rebuild.
     */
    public boolean groupByDistance = false;
    /**
     * Checked on every full bind; false hides the grab or bid button on all cards.
     */
    public boolean showBidButton = true;

    public final OrderActionHandler host;
    public OrderListAdapter(OrderActionHandler host) { super(); this.host = host; }

    /**
     * Steps use floored integer division: 59 gives "刚刚", 150 gives 2 minutes, 7200 gives 2 hours,
     * and 90000 (25 hours) gives 1 day.
     */
    public static String relativeTime(long seconds) {
        if (seconds < 60) return "刚刚";
        long min = seconds / 60;
        if (min < 60) return min + "分钟前";
        long hr = min / 60;
        if (hr < 24) return hr + "小时前";
        return (hr / 24) + "天前";
    }
    public static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }

    /**
     * Precision depends on range. Below 1 km it shows whole metres (0.35 → "350m"). From 10 to
     * under 100 km it shows whole kilometres (12.4 → "12km"). From 100 km it shows the capped
     * ">99km". Between 1 and 10 km it shows one decimal: 3.46 → 34.6 rounds to 35, divided by 10.0
     * gives "3.5km".
     */
    public static String formatDistance(double km) {
        if (km < 1.0) return Math.round(km * 1000) + "m";
        if (km >= 100) return ">99km";
        if (km >= 10) return Math.round(km) + "km";
        return (Math.round(km * 10) / 10.0) + "km";
    }

    /**
     * Haversine great-circle distance in km on a sphere of radius 6371 km. Inputs are in degrees
     * and are converted to radians before the trig terms.
     */
    public static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double R = 6371, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return R * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Joins whichever of date, start and end are present. The trailing space left after a lone
     * date is trimmed, and a lone end time reads "~" plus the time. When all three are blank, the
     * fallback text is returned.
     */
    public static String formatTimeRange(Order o) {
        String time = "";
        if (!isBlank(o.date)) time += o.date + " ";
        if (!isBlank(o.startTime)) time += o.startTime;
        if (!isBlank(o.endTime)) time += "~" + o.endTime;
        time = time.trim();
        return time.isEmpty() ? "时间待沟通" : time;
    }

    // 已播放过入场动画的订单 id：同一订单只播一次
    public final HashSet<String> seenIds = new HashSet<>();

    @Override public int getItemCount() { return items.size(); }

    @Override public int getItemViewType(int position) {
        // Headers and orders share items, so the view type follows the element's class: 2 for a
        // String header, 1 for an Order. onCreateViewHolder picks the layout by the same numbers.
        return items.get(position) instanceof String ? 2 : 1;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // The header layout's root is itself the TextView, which is why itemView is cast and
        // stored as title.
        if (viewType == 2) {
            HeaderViewHolder header = new HeaderViewHolder(li.inflate(R.layout.item_header, parent, false));
            header.title = (TextView) header.itemView;
            return header;
        }
        OrderViewHolder h = new OrderViewHolder(li.inflate(R.layout.item_order, parent, false));
        h.card = h.itemView.findViewById(R.id.grabCard);
        h.distanceRow = h.itemView.findViewById(R.id.distRow);
        h.distanceBox = (LinearLayout) h.itemView.findViewById(R.id.distBox);
        h.newTag = (TextView) h.itemView.findViewById(R.id.freshTag);
        h.categoryText = (TextView) h.itemView.findViewById(R.id.orderCategory);
        h.tagsText = (TextView) h.itemView.findViewById(R.id.tagsLine);
        h.timeText = (TextView) h.itemView.findViewById(R.id.timeText);
        h.titleText = (TextView) h.itemView.findViewById(R.id.placeTitle);
        h.addressText = (TextView) h.itemView.findViewById(R.id.placeAddr);
        h.destTitleText = (TextView) h.itemView.findViewById(R.id.destTitle);
        h.distanceText = (TextView) h.itemView.findViewById(R.id.distValue);
        h.distanceLabel = (TextView) h.itemView.findViewById(R.id.distLabel);
        h.destDistanceText = (TextView) h.itemView.findViewById(R.id.destDist);
        h.destBlock = h.itemView.findViewById(R.id.rightBlock);
        h.routeLine = h.itemView.findViewById(R.id.destDot);
        h.startDot = h.itemView.findViewById(R.id.startOnlyDot);
        h.priceText = (TextView) h.itemView.findViewById(R.id.priceText);
        h.extraText = (TextView) h.itemView.findViewById(R.id.surgeText);
        h.grabButton = (TextView) h.itemView.findViewById(R.id.bidBtn);
        return h;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int pos) {
        if (h instanceof HeaderViewHolder) {
            TextView t = ((HeaderViewHolder) h).title;
            String text = (String) items.get(pos);
            // 分组头：有前导 emoji 时换成左侧图标
            int c = EmojiUtils.leadingEmojiIconRes(text);
            t.setText(c != 0 ? EmojiUtils.stripLeadingEmojis(text) : EmojiUtils.stripEmojis(text));
            if (c != 0) EmojiUtils.setLeftIcon(t, c, 15);
            return;
        }
        Order o = (Order) items.get(pos);
        OrderViewHolder vh = (OrderViewHolder) h;
        boolean bidding = o.isBidding();

        // 新单角标：发布不到两分钟
        vh.newTag.setVisibility(o.ageSeconds > 0 && o.ageSeconds < 120 ? View.VISIBLE : View.GONE);

        // 业务类型名：外卖/团购用固定叫法，其余用一级分类名
        String cat = "food".equals(o.bizType) ? "外卖到家"
                : "groupbuy".equals(o.bizType) ? "到店团购" : o.cat1Name;
        vh.categoryText.setVisibility(isBlank(cat) ? View.GONE : View.VISIBLE);
        vh.categoryText.setText(isBlank(cat) ? "" : cat);

        // 标签行：外卖阶段、货物类型、预约、路线、物品品类、重量、房屋面积，有则以「·」相连，全空则隐藏
        StringBuilder tags = new StringBuilder();
        // Food orders always start the tags with the food label, followed by the stage when
        // foodStatusShort returns non-empty text. Each later tag gets a "·" only when something
        // precedes it, so goodsType "A" plus weightTag "B" gives "A·B".
        if ("food".equals(o.bizType)) {
            if (tags.length() > 0) tags.append("·");
            tags.append("外卖");
            String foodStage = Order.foodStatusShort(o.food);
            if (!foodStage.isEmpty()) tags.append("·").append(foodStage);
        }
        if (!isBlank(o.goodsType)) { if (tags.length() > 0) tags.append("·"); tags.append(o.goodsType); }
        if (!isBlank(o.appointTag)) { if (tags.length() > 0) tags.append("·"); tags.append(o.appointTag); }
        if (!isBlank(o.routeTag)) { if (tags.length() > 0) tags.append("·"); tags.append(o.routeTag); }
        if (!isBlank(o.materialTag)) { if (tags.length() > 0) tags.append("·"); tags.append(o.materialTag); }
        if (!isBlank(o.weightTag)) { if (tags.length() > 0) tags.append("·"); tags.append(o.weightTag); }
        if (!isBlank(o.houseAreaTag)) { if (tags.length() > 0) tags.append("·"); tags.append(o.houseAreaTag); }
        String tagText = tags.toString();
        // Visibility is set in both branches because a recycled holder keeps whatever the previous
        // order left.
        if (tagText.isEmpty()) vh.tagsText.setVisibility(View.GONE);
        else { vh.tagsText.setText(tagText); vh.tagsText.setVisibility(View.VISIBLE); }

        if (bidding) {
            // 竞价单：时间位给竞价信息，中间给最高报价（而非"到手"）
            vh.timeText.setText("竞价订单 · " + o.bidCount + " 人已报价");
            vh.timeText.setTextColor(0xFF767E94);
            // highestBid is a boxed value, so null or zero falls back to the bidding-in-progress
            // text.
            vh.priceText.setText(o.highestBid != null && o.highestBid > 0 ? "最高¥" + UiHelper.formatAmount(o.highestBid) : "竞价中");
            vh.priceText.setTextColor(0xFF009E7E);
            vh.priceText.setTextSize(17);
            // The surge and tip line belongs to the fixed-price branch. Hiding it here clears any
            // text a recycled holder carried.
            vh.extraText.setVisibility(View.GONE);
        } else {
            // 时间：优先 serviceDueText，「今日」且有 ageSeconds 时改为相对发布时间；没有则显示时间区间
            if (!isBlank(o.serviceDueText)) {
                String due = o.serviceDueText.trim();
                // Due text "今日" with ageSeconds 300 becomes relativeTime(300) plus the posted
                // suffix, i.e. 5 minutes ago, in grey. With ageSeconds 0 the literal due text
                // stays and is shown in green.
                if ("今日".equals(due) && o.ageSeconds > 0) {
                    due = relativeTime(o.ageSeconds) + "发布";
                    vh.timeText.setTextColor(0xFF767E94);
                } else {
                    vh.timeText.setTextColor(0xFF009E7E);
                }
                vh.timeText.setText(due);
            } else { vh.timeText.setText(formatTimeRange(o)); vh.timeText.setTextColor(0xFF767E94); }
            // "到手" 优先 netEstimate，没有则用 reward；底部展示加赏与小费
            double earn = o.netEstimate != null ? o.netEstimate : (o.reward != null ? o.reward : 0);
            vh.priceText.setText("到手 ¥" + UiHelper.formatAmount(earn));
            vh.priceText.setTextColor(0xFFF5365C);
            vh.priceText.setTextSize(20);
            StringBuilder extra = new StringBuilder();
            if (o.surgeFee != null && o.surgeFee > 0) extra.append("含加赏¥").append(UiHelper.formatAmount(o.surgeFee));
            // With both a surge and a tip, the line reads the surge part, " · ", then the tip
            // part. With neither, the line is hidden.
            if (o.tip > 0) { if (extra.length() > 0) extra.append(" · "); extra.append("小费¥").append(UiHelper.formatAmount(o.tip)); }
            if (extra.length() > 0) { vh.extraText.setText(extra.toString()); vh.extraText.setVisibility(View.VISIBLE); }
            else vh.extraText.setVisibility(View.GONE);
        }

        // 标题优先地点名，详细地址在下面单独一行
        String starHead = !isBlank(o.placeTitle) ? o.placeTitle : o.title;
        vh.titleText.setText(starHead);
        String addr = !isBlank(o.placeAddr) ? o.placeAddr : (!isBlank(o.location) ? o.location : "");
        if (addr.isEmpty()) vh.addressText.setVisibility(View.GONE);
        else { vh.addressText.setVisibility(View.VISIBLE); vh.addressText.setText(addr); }

        // 距离：有 roadKm 时显示骑行距离，否则用 distanceKm，再不行按你与起点的直线距离估算
        boolean groupedByRoad = o.roadKm != null && o.roadKm > 0;
        Double showKm = groupedByRoad ? o.roadKm : (o.distanceKm != null && o.distanceKm > 0 ? o.distanceKm : null);
        if (showKm == null) {
            Profile me = Api.me;
            // A coordinate of exactly 0 counts as missing. The straight-line estimate therefore
            // needs all four values nonzero and a profile in Api.me; otherwise the distance row is
            // hidden.
            if (o.lng != 0 && o.lat != 0 && me != null && me.lng != 0 && me.lat != 0)
                showKm = haversineKm(me.lat, me.lng, o.lat, o.lng);
        }
        boolean hasDist = showKm != null;
        vh.distanceRow.setVisibility(hasDist ? View.VISIBLE : View.GONE);
        {   // 距离框左侧间距随可见性变化（10dp↔0）
            android.widget.LinearLayout.LayoutParams dbLp = (android.widget.LinearLayout.LayoutParams) vh.distanceBox.getLayoutParams();
            // 10 dp is converted to pixels, e.g. 30 px at density 3. The margin returns to 0 when
            // the row is hidden.
            dbLp.leftMargin = hasDist ? (int) (10 * vh.distanceBox.getResources().getDisplayMetrics().density) : 0;
            vh.distanceBox.setLayoutParams(dbLp);
        }
        if (hasDist) {
            if (vh.distanceLabel != null) vh.distanceLabel.setText(groupedByRoad ? "骑行" : "距你");
            String distStr = formatDistance(showKm);
            vh.distanceText.setText(distStr);
            vh.distanceText.setTextColor(0xFF1A1D29);   // 深色，一眼可扫
            vh.distanceText.setTextSize(14);
        }

        // 终点：有则显示终点名+目的距离，连线按权重撑开；没有则只留起点圆点
        android.view.ViewGroup.LayoutParams arrLp = vh.routeLine.getLayoutParams();
        boolean hasDest = !isBlank(o.destTitle);
        if (hasDest) {
            vh.destTitleText.setVisibility(View.VISIBLE); vh.destTitleText.setText(o.destTitle);
            vh.startDot.setVisibility(View.GONE);
            vh.destBlock.setVisibility(View.VISIBLE);
            vh.destDistanceText.setVisibility(View.VISIBLE);
            // 目的距离：没有 destDistanceKm 时按起点与终点坐标直线估算
            if (o.destDistanceKm == null || o.destDistanceKm <= 0)
                if (o.lat != 0 && o.lng != 0 && o.lat2 != 0 && o.lng2 != 0)
                    o.destDistanceKm = haversineKm(o.lat, o.lng, o.lat2, o.lng2);
            if (o.destDistanceKm != null && o.destDistanceKm > 0) {
                vh.destDistanceText.setText(formatDistance(o.destDistanceKm)); vh.destDistanceText.setTextColor(0xFF009E7E);
            } else { vh.destDistanceText.setText("--"); vh.destDistanceText.setTextColor(0xFFC0C4D4); }
            // The cast assumes the route line sits in a LinearLayout. With a destination, weight 1
            // and height 0 let the line take the remaining height; without one, it shrinks to a
            // fixed 10 dp.
            arrLp.height = 0; ((android.widget.LinearLayout.LayoutParams) arrLp).weight = 1f;
        } else {
            vh.destTitleText.setVisibility(View.GONE); vh.startDot.setVisibility(View.VISIBLE);
            vh.destBlock.setVisibility(View.GONE); vh.destDistanceText.setVisibility(View.GONE);
            arrLp.height = (int) (10 * vh.routeLine.getResources().getDisplayMetrics().density); ((android.widget.LinearLayout.LayoutParams) arrLp).weight = 0f;
        }
        vh.routeLine.setLayoutParams(arrLp);

        // 抢/报价按钮：按场景显隐（showBidButton=false 时隐藏），并挂好点击（含轻触阻尼）。
        // 竞价已过截止时间则置灰并去掉点击
        TextView tv = vh.grabButton;
        // Touch slop comes from the view's context, so the press listener can tell a tap from a
        // scroll the way the platform does.
        int slop = android.view.ViewConfiguration.get(tv.getContext()).getScaledTouchSlop();
        PressFeedbackListener press = new PressFeedbackListener(slop);
        if (showBidButton) {
            tv.setVisibility(View.VISIBLE);
            // bidDeadline is compared with System.currentTimeMillis, so it holds epoch
            // milliseconds. A null deadline does not expire.
            if (bidding && o.bidDeadline != null && System.currentTimeMillis() > o.bidDeadline) {
                tv.setText("报价已截止");
                tv.setAlpha(0.45f);   // 灰置不可点
                // Both listeners are cleared because holders are recycled; otherwise an expired
                // card would keep the previous order's click handler. The active branch likewise
                // resets alpha to 1.
                tv.setOnTouchListener(null); tv.setOnClickListener(null);
            } else {
                tv.setText(bidding ? "去报价" : "抢单"); tv.setAlpha(1f);
                tv.setOnTouchListener(press);
                tv.setOnClickListener(new ConfirmClickListener(this, bidding, o));
            }
        } else {
            tv.setVisibility(View.GONE);
        }

        // 整卡轻触阻尼（与点按钮同手感）+ 点整卡进详情
        ActionClickListener2 action = new ActionClickListener2(19, this, o);
        vh.card.setOnClickListener(action);
        AnimUtil.applyPressScale(vh.card, 0.98f, AnimUtil.bounceInterpolator);

        // 入场动画：每个订单仅首次出现播放；减弱动效时直接出现
        String id = o.id;
        // HashSet.add returns false for an id already present, so an id animates only while it is
        // absent from seenIds. Orders with a null id never animate. The id is recorded even when
        // reduced motion skips the animation, so that order will not animate later either.
        if (id != null && seenIds.add(id)) {
            View item = h.itemView;
            if (!AnimUtil.isReducedMotion(item.getContext())) {
                // The card starts 40 px higher and fully transparent, then slides down and fades
                // in over 240 ms.
                item.setTranslationY(-40f);
                item.setAlpha(0f);
                item.animate().translationY(0f).alpha(1f).setDuration(240L).setInterpolator(AnimUtil.enterInterpolator)
                        .withEndAction(new ViewAction(item, 5)).start();
            }
        }
    }

    /** 带 payload 的增量绑定：收到 "bid" 且是订单卡 → 只换竞价人数文案并轻闪；减弱动效时不闪。 */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int pos, List payloads) {
        // Any other payload, or a header holder, falls through to the full bind at the end.
        if (payloads.contains("bid") && h instanceof OrderViewHolder) {
            OrderViewHolder vh = (OrderViewHolder) h;
            Order o = (Order) items.get(pos);
            vh.timeText.setText("竞价订单 · " + o.bidCount + " 人已报价");
            android.view.View bt = vh.timeText;   // 轻缩放闪动：状态文案轻微放大再弹回，提示人数变化
            // Cancelling first stops scale animations from overlapping when bid counts arrive in
            // quick succession. Under reduced motion, only the text changes.
            bt.animate().cancel();
            if (AnimUtil.isReducedMotion(vh.itemView.getContext())) return;
            bt.setScaleX(1.12f); bt.setScaleY(1.12f);
            bt.animate().scaleX(1f).scaleY(1f).setDuration(240L).setInterpolator(AnimUtil.bounceInterpolator)
                    .withEndAction(new UiActionRunnable(16, vh)).start();
            return;
        }
        onBindViewHolder(h, pos);
    }

    /** 重建展示条目：普通模式直接用全部订单；分组模式按距离分段并插入分组头。 */
    public final void rebuildItems() {
        // Clearing first means every rebuild starts from allOrders alone, with no leftover
        // headers.
        items.clear();
        if (!groupByDistance) {
            items.addAll(allOrders);
            return;
        }
        String[] headers = {"📍 1km 以内 · 下楼就到",
                "🚶 1~3km · 骑行几分钟",
                "🛵 3~5km · 小电驴可达", "🚗 5km 以上",
                "📍 距离未知"};
        List<List<Order>> groups = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            groups.add(new ArrayList<Order>());
        }
        for (Order o : allOrders) {
            // A null distance becomes -1, and any negative value goes to the unknown bucket at
            // index 4.
            double km = o.distanceKm == null ? -1.0 : o.distanceKm;
            // Lower bounds are inclusive: 0.5 → bucket 0, exactly 1.0 → bucket 1, 3.0 → bucket 2,
            // and 5.0 or more → bucket 3. Orders keep their allOrders order within each bucket.
            groups.get(km < 0 ? 4 : km < 1 ? 0 : km < 3 ? 1 : km < 5 ? 2 : 3).add(o);
        }
        for (int i = 0; i < 5; i++) {
            // Empty buckets get no header. For example, three orders between 1 and 3 km produce
            // the second header with "（3）" appended, followed by those three orders.
            if (!groups.get(i).isEmpty()) {
                items.add(headers[i] + "（" + groups.get(i).size() + "）");
                items.addAll(groups.get(i));
            }
        }
    }
}
