package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.Screens;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.orders.UserOrdersActivity;
import com.zennerix.app.ui.search.SearchActivity;

import app.grab.WorkerUi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The user's orders (the 订单 tab and UserOrdersActivity), the worker's 订单 tab and the order search, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /** Publishes an order as the signed-in user, as the publish screen sends it: fixed price, or bidding when reward is null. */
    static JsonObject publish(String title, Integer reward) {
        JsonObject b = new JsonObject();
        b.addProperty("title", title);
        b.addProperty("cat1Id", 3);
        b.addProperty("cat2Id", 6);
        if (reward != null) b.addProperty("reward", reward);
        else b.addProperty("pricingMode", "bidding");
        return Api.request("POST", "/api/orders", b);
    }

    /** The orders tab of the main screen, loaded. */
    static OrdersFragment openOrdersTab(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.nav_contact).performClick();
        OrdersFragment f = main.allOrdersFragment;
        assertTrue(StandIn.until(() -> f.adapter != null && !f.refreshLayout.isRefreshing() && !f.presenter.loading));
        return f;
    }

    @Test public void ordersTabPagesFiltersAndRefreshes() throws Exception {
        StandIn.signIn("13909010001", "user");
        for (int i = 1; i <= 21; i++) publish("搬家第" + i + "单", 100 + i);
        Thread.sleep(5);
        publish("竞价修空调", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrdersFragment f = openOrdersTab(main);

        // The first page holds 20 of the 22 orders, newest first; the cards show them.
        assertEquals(20, f.adapter.allOrders.size());
        assertEquals("竞价修空调", ((Order) f.adapter.visibleOrders.get(0)).title);
        assertTrue(texts(main).contains("竞价修空调"));
        assertTrue(texts(main).contains("报价中 0 人"));
        // Scrolling to the end loads the next page; when that fails, the list's footer offers a retry.
        RecyclerView list = main.findViewById(R.id.orders_list);
        String api = System.getProperty("zennerix.api");
        System.setProperty("zennerix.api", "http://127.0.0.1:9");
        try {
            list.scrollBy(0, 100000);
            assertTrue(StandIn.until(() -> !f.presenter.loading));
        } finally {
            System.setProperty("zennerix.api", api);
        }
        assertEquals(20, f.adapter.allOrders.size());
        assertEquals(List.of("加载更多失败，请稍后重试"), tip(main));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(StandIn.until(() -> find(list, "加载失败，点击重试") != null));
        ((View) find(list, "加载失败，点击重试").getParent()).performClick();
        assertTrue(StandIn.until(() -> f.adapter.allOrders.size() == 22));
        assertFalse(f.presenter.hasMore);

        // 待支付 keeps the fixed-price orders, the bidding one is left out.
        tab(main, "待支付").performClick();
        assertTrue(StandIn.until(() -> !f.refreshLayout.isRefreshing()));
        assertEquals(20, f.adapter.allOrders.size());
        for (Object o : f.adapter.visibleOrders) assertEquals("unpaid", ((Order) o).status);
        // 历史 shows the 已完成/售后 row, hidden until now, with its underline under 已完成.
        tab(main, "历史").performClick();
        assertTrue(StandIn.until(() -> !f.refreshLayout.isRefreshing()));
        Screens.laidOut(main);
        Screens.settle(300);
        View line = f.afterSaleTabs.indicator;
        float mid = line.getTranslationX() + line.getWidth() / 2f;
        assertTrue(line.getWidth() > 0 && mid > f.afterSaleTabs.tabs[0].getLeft() && mid < f.afterSaleTabs.tabs[0].getRight());
        // 已取消 is empty and says so; the 发布 button does not cover its tab.
        Rect cancelled = Screens.visibleRect(tab(main, "已取消"));
        assertFalse(Rect.intersects(Screens.visibleRect(main.findViewById(R.id.fab_contact)), cancelled));
        tab(main, "已取消").performClick();
        assertTrue(StandIn.until(() -> !f.refreshLayout.isRefreshing()));
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
        assertEquals("暂无已取消的订单", f.emptySubtitle.getText().toString());

        // Pull to refresh shows an order published since.
        tab(main, "全部").performClick();
        assertTrue(StandIn.until(() -> !f.refreshLayout.isRefreshing()));
        publish("新发的保洁单", 80);
        pull(f.refreshLayout);
        assertTrue(StandIn.until(() -> !f.adapter.visibleOrders.isEmpty() && "新发的保洁单".equals(((Order) f.adapter.visibleOrders.get(0)).title)));
    }

    @Test public void cardActionsPayAndOpenTheOrder() throws Exception {
        StandIn.signIn("13909010002", "user");
        String id = publish("换洗衣机排水泵", 90).get("id").getAsString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openOrdersTab(main);

        // 去支付 opens the pay sheet; official payment is not open, so it cannot be paid.
        find(main.getWindow().getDecorView(), "去支付").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        TextView submit = sheet.findViewById(R.id.pay_submit);
        assertEquals("官方支付暂未开放", submit.getText().toString());
        assertFalse(submit.isEnabled());
        sheet.dismiss();

        // A tap on the card opens its detail.
        View card = (View) find(main.getWindow().getDecorView(), "换洗衣机排水泵").getParent();
        card.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !DetailActivity.class.getName().equals(next.getComponent().getClassName())) next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(id, next.getStringExtra("orderId"));
    }

    /** The worker's 订单 tab leaves room at its end, as the hall does: its last card scrolls clear of the 发布 button. */
    @Test @Config(qualifiers = "w360dp-h733dp-xxhdpi")
    public void theWorkersLastCardScrollsClearOfThePublishButton() throws Exception {
        StandIn.signIn("13909010006", "worker");
        StandIn.signIn("13909010005", "user");
        for (int i = 1; i <= 3; i++) {
            String id = publish("竞价擦玻璃第" + i + "单", null).get("id").getAsString();
            Api.restoreSession("worker");
            String bid = Api.request("POST", "/api/orders/" + id + "/bids", Map.of("price", 30)).getAsJsonArray("bids").get(0).getAsJsonObject().get("id").getAsString();
            Api.restoreSession("user");
            Api.request("POST", "/api/orders/" + id + "/bids/" + bid + "/select", null);
        }
        OrderListFragment f = WorkerUi.start("13909010006", 1).orderListFragment;
        assertTrue(StandIn.until(() -> !f.loader.loading && f.adapter.getItemCount() == 3));
        RecyclerView list = (RecyclerView) Screens.all(f.swipeRefresh).stream().filter(v -> v instanceof RecyclerView).findFirst().get();
        Screens.laidOut(list.getRootView());
        list.scrollBy(0, 100000);
        Rect fab = Screens.visibleRect(f.requireActivity().findViewById(R.id.fab_contact));
        assertFalse(Rect.intersects(Screens.visibleRect(list.findViewHolderForAdapterPosition(2).itemView), fab));
    }

    @Test public void userOrdersScreenSearchesAndShowsLoadFailure() throws Exception {
        StandIn.signIn("13909010003", "user");
        publish("疏通厨房下水道", 60);
        publish("安装吊灯", 70);
        // The profile's 已完成 entry opens the history filter with the after-sale bar.
        UserOrdersActivity screen = Robolectric.buildActivity(UserOrdersActivity.class, new Intent().putExtra("tab", 3)).setup().get();
        OrdersFragment f = (OrdersFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(StandIn.until(() -> f.adapter != null && !f.refreshLayout.isRefreshing()));
        assertEquals("done", f.currentFilterKey());
        // The underline sits under the filter it opened on (历史), not under 全部.
        float mid = f.statusTabs.indicator.getTranslationX() + f.statusTabs.indicator.getWidth() / 2f;
        assertTrue(mid > f.statusTabs.tabs[4].getLeft() && mid < f.statusTabs.tabs[4].getRight());
        assertEquals(View.VISIBLE, screen.findViewById(app.ui.R.id.after_sale_bar).getVisibility());
        assertEquals("还没有已完成的订单", f.emptySubtitle.getText().toString());

        // Searching under 全部 narrows the list to the keyword; no match says so.
        tab(screen, "全部").performClick();
        assertTrue(StandIn.until(() -> !f.refreshLayout.isRefreshing() && f.adapter.getItemCount() == 2));
        EditText search = screen.findViewById(app.ui.R.id.search_input);
        assertNotNull(Screens.visibleRect(search));
        assertEquals("搜索订单", search.getHint().toString());
        search.setText("吊灯");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(StandIn.until(() -> !f.refreshLayout.isRefreshing() && f.adapter.getItemCount() == 1));
        assertEquals("安装吊灯", ((Order) f.adapter.visibleOrders.get(0)).title);
        search.setText("地暖");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(StandIn.until(() -> !f.refreshLayout.isRefreshing() && f.adapter.getItemCount() == 0));
        assertEquals("没有找到与「地暖」相关的订单", f.emptySubtitle.getText().toString());

        // With the backend out of reach the empty list says the load failed; its retry loads the list again.
        String api = System.getProperty("zennerix.api");
        System.setProperty("zennerix.api", "http://127.0.0.1:9");
        try {
            search.setText("");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertTrue(StandIn.until(() -> !f.refreshLayout.isRefreshing()));
        } finally {
            System.setProperty("zennerix.api", api);
        }
        assertEquals("加载失败", f.emptyTitle.getText().toString());
        assertEquals(View.VISIBLE, f.retryButton.getVisibility());
        f.retryButton.performClick();
        assertTrue(StandIn.until(() -> !f.refreshLayout.isRefreshing() && f.adapter.getItemCount() == 2));
        assertEquals(View.GONE, f.emptyView.getVisibility());
    }

    @Test public void searchFindsOpenOrdersOfOthersByKeyword() throws Exception {
        StandIn.signIn("13909010004", "user");
        publish("阳台推拉门轨道维修", null);
        StandIn.signIn("13909010005", "user");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(StandIn.until(() -> !search.openOrders.isEmpty()));
        search.keywordInput.setText("推拉门");
        StandIn.until(() -> true);
        assertEquals(1, search.orderAdapter.getItemCount());
        assertTrue(texts(search).contains("阳台推拉门轨道维修"));
        assertTrue(texts(search).contains("竞价中"));
        // The categories follow the keyword too: 空调 finds the sub-category under 家电维修.
        search.keywordInput.setText("空调");
        StandIn.until(() -> true);
        assertTrue(texts(search).contains("家电维修 · 空调"));
        assertFalse(texts(search).contains("阳台推拉门轨道维修"));
    }

    // ---- views ----

    /** A pull to refresh: the spinner shows and the listener the list registered is told. */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The texts of the tip bar shown on top of the activity. */
    static List<String> tip(android.app.Activity a) {
        View bar = a.getWindow().getDecorView().findViewWithTag("bxm_tips");
        assertNotNull("no tip shown", bar);
        List<String> out = new ArrayList<>();
        collect(bar, out);
        out.removeIf(t -> t.isEmpty() || t.equals("!"));
        return out;
    }

    /** A tab of the status bar (全部 also names a tab of the business-type bar). */
    static TextView tab(android.app.Activity a, String label) {
        return find(a.findViewById(app.ui.R.id.status_tab_bar), label);
    }

    /** The first visible TextView showing exactly text. */
    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    static List<String> texts(android.app.Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
