/*
 * Shows a shop's food orders by status, with badge-counted filter tabs, paged loading and an order
 * detail dialog. onResume subscribes liveListener, starts the live connection at most once per
 * process via a static flag, schedules refreshTask on the main-thread handler and reloads page 1.
 * onPause undoes the subscription and the schedule. statusFilter, keyword and currentPage build
 * each "/orders" request, and the loading flag blocks overlapping requests. Order actions go out
 * as merchant POSTs, and refund decisions first pass through a confirm or reason dialog.
 */
package com.zennerix.app.ui.shop;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.PollingTask;

import host.FragmentHost;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.click.ApiRequest;

import app.shop.callbacks.LoadMoreListener;
import app.shop.callbacks.OrderActionListener;
import app.shop.callbacks.LocateFreshCallback;
import callbacks.MerchantRequest;
import app.shop.callbacks.NewOrderNotifier;
import app.shop.callbacks.OrdersLoadCallback;
import callbacks.FoodOrderResultCallback;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ShopFoodOrdersActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Holds one of statusKeys. It is sent unencoded as the status query parameter and decides
     * which tab is drawn bold.
     */
    public String statusFilter = "all";
    public String keyword = "";
    /**
     * Starts empty. refreshStatusTabs reads the per-status counts from it for tab badges.
     */
    public JsonObject stats = new JsonObject();
    public int lastPage = 1;
    /**
     * Shown pages so far. The next load asks for currentPage + 1, and silent refreshes are skipped
     * once it passes 1.
     */
    public int currentPage = 1;
    /**
     * While true, loadOrders returns at once. It is set here but not cleared anywhere in this
     * class.
     */
    public boolean loading = false;
    public boolean refreshing = false;
    /**
     * Bound to the main looper, so refreshTask runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PollingTask refreshTask = new PollingTask(14, this);
    public String lastQuery = "";

    public final NewOrderNotifier liveListener = new NewOrderNotifier(this);

    /**
     * statusKeys and statusLabels are parallel 8-entry arrays matched by index, so both must keep
     * the same length and order.
     */
    public final String[] statusKeys = new String[]{"all", "pending", "accepted", "ready", "delivering", "done", "cancelled", "refund"};

    public LinearLayout orderContainer;
    public LinearLayout tabContainer;
    public TextView titleView;
    public TextView summaryView;

    /**
     * Formats times as month-day hour:minute. showOrderDetail reaches it through the activity
     * instance.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    public final String[] statusLabels = new String[]{"全部", "待接单", "备餐中", "待取餐", "配送中", "已完成", "已取消", "退款申请"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setLightStatusBar(this);
        setContentView(R.layout.bxm_activity_shop_food_orders);
        UiHelper.applyWindowInsets(this, findViewById(R.id.foodOrdersRoot), 12);
        UiHelper.setupBottomNav(this, 1);

        orderContainer = findViewById(R.id.foodOrdersContainer);
        tabContainer = findViewById(R.id.foodOrderStatusTabs);
        titleView = findViewById(R.id.foodOrdersToolbarTitle);
        findViewById(R.id.foodOrderRefreshBtn).setOnClickListener(new LoadMoreListener(this, 0));

        // Runs after tabContainer is assigned. On first build stats is still empty.
        refreshStatusTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 实时连接只启动一次
        if (!FragmentHost.liveStarted) {
            FragmentHost.liveStarted = true;
            Live.get().start();
        }
        Live.get().addListener(liveListener);
        // Clearing first keeps repeated resumes from stacking pending refreshes. Each resume
        // leaves one refresh due 15 seconds later.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 15000);
        loadOrders(true, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scheduled refresh and live updates while the screen is in the background.
        handler.removeCallbacks(refreshTask);
        Live.get().removeListener(liveListener);
    }

    public final void loadOrders(boolean reset, boolean silent) {
        if (loading) return;
        // 已翻到后续页时跳过静默刷新
        if (silent && currentPage > 1) return;
        loading = true;
        // reset gives page 1. Otherwise, with currentPage at 3, page 4 is requested.
        int page = reset ? 1 : currentPage + 1;
        // Only keyword is URL-encoded, and the kw parameter is left out when keyword is empty.
        // Example: filter "pending", page 1, no keyword gives
        // "/orders?status=pending&page=1&pageSize=20".
        String url = "/orders?status=" + statusFilter + "&page=" + page + "&pageSize=20"
                + (keyword.isEmpty() ? "" : "&kw=" + Uri.encode(keyword));

        // The callback gets page, silent and reset. currentPage is not changed here.
        Api.run(new ApiRequest(url, 21), new OrdersLoadCallback(this, page, silent, reset));
    }

    public final void refreshStatusTabs() {
        // Clears the old tabs so a rebuild replaces them instead of appending.
        tabContainer.removeAllViews();
        for (int i = 0; i < statusKeys.length; i++) {
            String key = statusKeys[i];
            String label = statusLabels[i];
            
            // Only five keys can get a badge, and "refund" reads the "refundPending" stat. The
            // double is cast to int, so 3.0 becomes 3.
            int badgeCount = 0;
            if ("pending".equals(key)) {
                badgeCount = (int)UiHelper.optDouble("pending", stats);
            } else if ("accepted".equals(key)) {
                badgeCount = (int)UiHelper.optDouble("accepted", stats);
            } else if ("ready".equals(key)) {
                badgeCount = (int)UiHelper.optDouble("ready", stats);
            } else if ("delivering".equals(key)) {
                badgeCount = (int)UiHelper.optDouble("delivering", stats);
            } else if ("refund".equals(key)) {
                badgeCount = (int)UiHelper.optDouble("refundPending", stats);
            }
            
            // A zero count leaves the bare label. A pending count of 3 gives "待接单 3".
            if (badgeCount > 0) {
                label = label + " " + badgeCount;
            }
            
            boolean active = statusKeys[i].equals(statusFilter);
            TextView tab = UiHelper.createText(this, label, 13, active ? 0xFF1A1D29 : 0xFF767E94);
            tab.setTypeface(null, active ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(UiHelper.dpToPxInt(this, 14), UiHelper.dpToPxInt(this, 7), UiHelper.dpToPxInt(this, 14), UiHelper.dpToPxInt(this, 7));
            if (active) {
                tab.setBackgroundResource(R.drawable.bxm_bg_pill_white);
            }
            final String tabKey = statusKeys[i];
            tab.setOnClickListener(new OrderActionListener(this, tabKey, 0));
            // -2 is WRAP_CONTENT. The 2dp gap goes before every tab except the first.
            LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(-2, -2);
            if (i > 0) tabLp.leftMargin = UiHelper.dpToPxInt(this, 2);
            tabContainer.addView(tab, tabLp);
        }
    }

    /**
     * Builds a small vertical cell: a grey 10sp label above a bold 14sp value in the given color.
     */
    public final LinearLayout createStatCell(int color, String label, String value) {
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView labelView = UiHelper.createText(this, label, 10, 0xFF767E94);
        box.addView(labelView);
        TextView valueView = UiHelper.createText(this, value, 14, color);
        valueView.setTypeface(null, android.graphics.Typeface.BOLD);
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(-2, -2);
        vlp.topMargin = UiHelper.dpToPxInt(this, 3);
        box.addView(valueView, vlp);
        return box;
    }

    /**
     * Wrap-content params with a 6dp left margin, spacing items in a horizontal row.
     */
    public final LinearLayout.LayoutParams buildItemLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.leftMargin = UiHelper.dpToPxInt(this, 6);
        return lp;
    }

    public final void postAction(final String path, final HashMap<String, Object> body, final String successMessage) {
        // The body goes to the server as a POST. successMessage is handed to the result callback.
        Api.run(new MerchantRequest("POST", path, body, 0), new FoodOrderResultCallback(this, successMessage));
    }

    public final void confirmRefund(final String orderId, boolean agree) {
        // Rejecting asks for a reason in an input dialog, while agreeing shows a confirm dialog.
        // Both give LocateFreshCallback the orderId and differ only in its last argument, 0 or 1.
        if (!agree) {
            UiHelper.showInputDialog(this, "拒绝退款", "拒绝退款的原因，如已开始备餐", "", 2,
                new LocateFreshCallback(this, orderId, 0));
        } else {
            UiHelper.showConfirmDialog(this, "同意退款",
                    "订单将取消，按取消规则退回原支付渠道（官方退款待处理），违约金以订单取消策略为准。",
                    "同意", false, new LocateFreshCallback(this, orderId, 1));
        }
    }

    /**
     * Static, so it takes the activity for dateFormat and as the dialog owner.
     */
    public static void showOrderDetail(final ShopFoodOrdersActivity activity, JsonObject order, JsonObject settle) {
        JsonArray items = UiHelper.optJsonArray("items", order);
        List<String> itemDescs = new ArrayList<>();
        if (items != null) {
            for (JsonElement el : items) {
                // Non-object entries are skipped. Each dish shows as name×qty with qty truncated,
                // so qty 2.0 gives "×2". If items is null the dish line stays empty.
                if (!el.isJsonObject()) continue;
                JsonObject item = el.getAsJsonObject();
                String desc = UiHelper.optString("name", item) + "×" + (int) UiHelper.optDouble("qty", item);
                itemDescs.add(desc);
            }
        }
        StringBuilder content = new StringBuilder();
        content.append("菜品：").append(String.join("、", itemDescs)).append("\n");
        content.append("收货：").append(UiHelper.optString("toContact", order)).append(" ")
                .append(UiHelper.optString("toPhone", order)).append("\n")
                .append(UiHelper.optString("toAddress", order)).append("\n");
        // Either flag marks a test order, which swaps the "实付" label for "测试支付".
        boolean sandbox = UiHelper.optBoolean("sandbox", order) || UiHelper.optBoolean("simulatedPay", order);
        content.append(sandbox ? "测试支付：" : "实付：").append(UiHelper.formatCny(UiHelper.optDouble("payable", order))).append("\n");

        // Goods and delivery discounts are added together. For example 3 + 2 shows "-" and the
        // formatted 5, and a sum of zero adds no line.
        double totalDiscount = UiHelper.optDouble("goodsDiscount", order) + UiHelper.optDouble("deliveryDiscount", order);
        if (totalDiscount > 0) {
            content.append("优惠：-").append(UiHelper.formatCny(totalDiscount)).append("\n");
        }
        content.append("佣金：").append(UiHelper.formatCny(UiHelper.optDouble("commission", order))).append("\n");
        content.append("应收：").append(UiHelper.formatCny(UiHelper.optDouble("merchantReceivable", order))).append("\n");
        // An empty rider shows "待接单".
        String riderName = UiHelper.optString("rider", order).isEmpty() ? "待接单" : UiHelper.optString("rider", order);
        content.append("骑手：").append(riderName).append("\n");
        long readyAt = UiHelper.optLong("readyAt", order);
        // The ready time and its source appear only when readyAt is positive.
        if (readyAt > 0) {
            content.append("出餐：").append(activity.dateFormat.format(new Date(readyAt)))
                    .append("（").append(UiHelper.channelLabel(UiHelper.optString("readySource", order))).append("）\n");
        }
        content.append("下单：").append(activity.dateFormat.format(new Date(UiHelper.optLong("createdAt", order))));

        String orderStatus = UiHelper.optString("status", order);
        // For cancelled or closed test orders a fixed note replaces the settlement, even when
        // settle is given.
        if ((UiHelper.optBoolean("sandbox", order) || UiHelper.optBoolean("simulatedPay", order))
                && ("cancelled".equals(orderStatus) || "closed".equals(orderStatus))) {
            content.append("\n\n对账单\n模拟通道测试单已关闭，未发生真实扣款，无应收、无分账");
        } else if (settle != null) {
            StringBuilder settleDesc = new StringBuilder();
            settleDesc.append("\n\n对账单\n");
            String settleStatus = UiHelper.optString("status", settle);
            if ("cancelled".equals(settleStatus) || "closed".equals(settleStatus)) {
                settleDesc.append("订单已取消，无应收、无分账");
            } else {
                // Fields are read straight from Gson here. Missing keys fall back to false, 0 or
                // an empty array or object.
                boolean paid = settle.has("isPaid") && settle.get("isPaid").getAsBoolean();
                settleDesc.append(paid ? "用户实付：" : "用户应付：");
                settleDesc.append(UiHelper.formatCny(settle.has("paid") ? settle.get("paid").getAsDouble() : 0)).append("\n");
                JsonArray shares = settle.has("shares") ? settle.getAsJsonArray("shares") : new JsonArray();
                // Each share shows as "roleText · label: amount".
                for (int i = 0; i < shares.size(); i++) {
                    JsonObject share = shares.get(i).getAsJsonObject();
                    settleDesc.append(UiHelper.optString("roleText", share)).append(" · ").append(UiHelper.optString("label", share))
                        .append("：").append(UiHelper.formatCny(share.has("amount") ? share.get("amount").getAsDouble() : 0)).append("\n");
                }
                JsonObject totals = settle.has("totals") ? settle.getAsJsonObject("totals") : new JsonObject();
                boolean balanced = totals.has("balanced") && totals.get("balanced").getAsBoolean();
                // Balanced totals show "已对平", otherwise "差额" and the diff. Example: balanced
                // false, diff 1.5 shows the formatted 1.5, followed by the formatted distributed
                // total.
                settleDesc.append("分账合计（").append(balanced ? "已对平" : "差额 " + UiHelper.formatCny(totals.has("diff") ? totals.get("diff").getAsDouble() : 0)).append("）：")
                    .append(UiHelper.formatCny(totals.has("distributed") ? totals.get("distributed").getAsDouble() : 0));
            }
            content.append(settleDesc.toString());
        }
        
        // Everything is shown in one info dialog.
        UiHelper.showInfoDialog(activity, "订单明细", content.toString());
    }
}
