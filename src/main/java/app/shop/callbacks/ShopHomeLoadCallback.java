/*
 * Handles the result of the shop home screen's order load. On failure it puts placeholder dashes
 * in the summary views. On success it counts orders by status, totals today's money from the order
 * list, fills the summary views, and lists up to three orders. It then starts a stats request,
 * plus a recent-orders request when that list view exists. Both callbacks return early when the
 * activity is finishing, and the follow-up requests are only sent after a successful load.
 */
package app.shop.callbacks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.ApiRequest;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopHomeActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ShopHomeLoadCallback implements Api.Cb {
    public final ShopHomeActivity activity;

    public ShopHomeLoadCallback(ShopHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String msg) {
        // Skips all view updates once the activity is finishing.
        if (activity.isFinishing()) return;
        activity.progressView.setVisibility(View.GONE);
        activity.pendingCountView.setText("--");
        activity.orderCountView.setText("--");
        activity.balanceView.setText("--");
    }

    @Override
    public final void ok(Object data) {
        // data must be a List of Order. The cast happens before the finishing check.
        List<Order> orders = (List) data;
        if (activity.isFinishing()) return;
        activity.progressView.setVisibility(View.GONE);
        // dayStart is local midnight of the current day. For example, a call at 15:30 gives
        // 00:00:00.000 of the same date.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        int todayOrders = 0;
        int doingOrders = 0;
        int completedOrders = 0;
        int completedTodayOrders = 0;
        double goodsSales = 0.0D;
        double packageFee = 0.0D;
        double deliveryCost = 0.0D;
        double reward = 0.0D;
        for (Order order : (List<Order>) orders) {
            // This count uses status only, with no date check. It goes into pendingCountView.
            if ("open".equals(order.status) || "bidding".equals(order.status) || "reviewing".equals(order.status)) {
                todayOrders++;
            }
            if ("doing".equals(order.status)) {
                doingOrders++;
            }
            // doneAt is used when it is positive; otherwise confirmedAt decides whether a done
            // order falls today.
            long at = order.doneAt > 0 ? order.doneAt : order.confirmedAt;
            if ("done".equals(order.status) && at >= dayStart) {
                completedTodayOrders++;
            }
            // Money totals include only orders whose ts is on or after midnight and whose status
            // is not unpaid, cancelled or closed. A null status counts as having money, because
            // equals on null returns false.
            if (order.ts >= dayStart) {
                String s = order.status;
                boolean hasMoney = !"unpaid".equals(s) && !"cancelled".equals(s) && !"closed".equals(s);
                if (hasMoney) {
                    completedOrders++;
                    // The goods amount comes from shopBreakdown when it exists, then from
                    // shop.foodAmount, and is otherwise 0.
                    double goods = order.shopBreakdown != null ? order.shopBreakdown.goodsAmount : (order.shop != null && order.shop.foodAmount != null ? order.shop.foodAmount : 0.0D);
                    goodsSales += goods;
                    packageFee += order.fromShop == null ? 0.0D : order.fromShop.posterFee;
                    deliveryCost += order.shopBreakdown == null ? 0.0D : order.shopBreakdown.costAmount;
                    reward += order.reward == null ? 0.0D : order.reward;
                }
            }
        }
        // The three count views get, in order, the status-only count, the "doing" count and the
        // count of orders completed today.
        activity.pendingCountView.setText(String.valueOf(todayOrders));
        activity.orderCountView.setText(String.valueOf(doingOrders));
        activity.balanceView.setText(String.valueOf(completedTodayOrders));
        // sales is goods plus package fees, and the last line shows sales minus delivery cost
        // minus reward. For example, goods 100, fees 5, delivery 8 and reward 3 give ¥105 sales
        // and ¥94 net.
        double sales = goodsSales + packageFee;
        activity.groupBuyCountView.setText(completedOrders + " 单");
        activity.refundCountView.setText("¥" + ShopHomeActivity.formatAmount(sales));
        activity.settledCountView.setText(ShopHomeActivity.formatSignedAmount(deliveryCost));
        activity.pendingSettleView.setText(ShopHomeActivity.formatSignedAmount(reward));
        activity.couponCountView.setText("¥" + ShopHomeActivity.formatAmount(sales - deliveryCost - reward));
        // The order list section is skipped entirely when menuList is null.
        if (activity.menuList != null) {
            activity.menuList.removeAllViews();
            if (orders.isEmpty()) {
                TextView placeholder = new TextView(activity);
                placeholder.setText("暂无配送单，到「我的」发配送单");
                placeholder.setTextColor(-9011564);
                placeholder.setTextSize(12.0F);
                placeholder.setPadding(0, activity.dpToPx(12), 0, activity.dpToPx(16));
                activity.menuList.addView(placeholder);
            } else {
                // Only the first three orders, in list order, are shown. For example, 5 orders
                // give 3 rows and 2 dividers.
                int max = Math.min(3, orders.size());
                for (int i = 0; i < max; i++) {
                    Order order = orders.get(i);
                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(1);
                    row.setPadding(0, activity.dpToPx(12), 0, activity.dpToPx(12));
                    row.setMinimumHeight(activity.dpToPx(64));
                    row.setBackgroundResource(2131165484);
                    row.setClickable(true);
                    row.setFocusable(true);
                    // Every row gets the same HomeMenuClickListener with 9. The listener does not
                    // depend on which order the row shows.
                    row.setOnClickListener(new HomeMenuClickListener(activity, 9));

                    LinearLayout top = new LinearLayout(activity);
                    top.setOrientation(0);
                    TextView txt = new TextView(activity);
                    // The title is trimmed, and a null or blank title falls back to the default
                    // label.
                    txt.setText(order.title != null && !order.title.trim().isEmpty() ? order.title.trim() : "配送单");
                    txt.setTextColor(-15065815);
                    txt.setTextSize(14.0F);
                    txt.setLineSpacing(0.0F, 1.12F);
                    txt.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
                    top.addView(txt);

                    String status = order.status == null ? "" : order.status;
                    TextView tag = new TextView(activity);
                    tag.setText(Order.label(status));
                    tag.setTextSize(12.0F);
                    // shop_confirm and unpaid share one tag color, done has another, and every
                    // other status, including empty, gets a third.
                    tag.setTextColor(!"shop_confirm".equals(status) && !"unpaid".equals(status) ?
                            ("done".equals(status) ? -15550614 : -16736642) : -552951);
                    top.addView(tag);
                    row.addView(top);

                    TextView sub = new TextView(activity);
                    // toLocation is used when it is non-empty, then location, and finally an empty
                    // string.
                    String loc = order.toLocation != null && !order.toLocation.isEmpty() ? order.toLocation : order.location;
                    if (loc == null) loc = "";
                    String time = order.ts > 0 ? activity.timeFormat.format(new Date(order.ts)) : "";
                    String fee = String.format(Locale.CHINA, "%.2f", order.reward == null ? 0.0D : order.reward);
                    StringBuilder sb = new StringBuilder();
                    // Separators go only between parts that are present, and the fee is always
                    // last. For example, with no time, location "A" and a null reward, the line is
                    // "A · " followed by the fee label and ¥0.00.
                    if (!time.isEmpty()) sb.append(time);
                    if (!loc.isEmpty()) {
                        if (sb.length() > 0) sb.append(" · ");
                        sb.append(loc);
                    }
                    if (sb.length() > 0) sb.append(" · ");
                    sb.append("配送费 ¥").append(fee);
                    sub.setText(sb);
                    sub.setTextColor(-9011564);
                    sub.setTextSize(12.0F);
                    sub.setLineSpacing(0.0F, 1.18F);
                    sub.setPadding(0, activity.dpToPx(5), 0, 0);
                    row.addView(sub);
                    activity.menuList.addView(row);
                    // Dividers go between rows, never after the last one.
                    if (i < max - 1) {
                        View line = new View(activity);
                        line.setBackgroundColor(-1446670);
                        activity.menuList.addView(line, new LinearLayout.LayoutParams(-1, activity.dpToPx(1)));
                    }
                }
            }
        }
        // The stats request always follows a successful load, while the recent-orders request
        // needs recentOrdersList to exist.
        Api.run(new ApiRequest(22), new ShopStatsCallback(activity));
        if (activity.recentOrdersList != null) {
            Api.run(new ApiRequest(23), new ShopRecentOrdersCallback(activity));
        }
    }
}
