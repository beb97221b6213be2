/*
 * Drives the merchant's order screens in Robolectric against the StandIn backend. Each test signs
 * in under its own phone number, seeds data through Api, starts activities with Screens.start, and
 * then checks both the on-screen fields and what the backend lists afterwards. Checks that depend
 * on a network answer go through StandIn.until. Main-looper idling flushes posted UI work such as
 * tips and focus changes. The live connection and the push flags are process-wide static state
 * that stopLive resets after every test; the order_pay switch is cleared inside the order-creation
 * test itself.
 */
package com.zennerix.app.ui.shop;

import static com.zennerix.app.ui.shop.Screens.assertBarAtTheBottom;
import static com.zennerix.app.ui.shop.Screens.click;
import static com.zennerix.app.ui.shop.Screens.shows;
import static com.zennerix.app.ui.shop.Screens.start;
import static com.zennerix.app.ui.shop.Screens.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Notifier;
import com.zennerix.app.ui.bill.BillActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.live.LiveState;
import app.shop.callbacks.ShopPushRegistry;
import app.support.CallbackRegistry;
import app.support.PaymentSheet;
import app.support.RequestCallback;
import host.FragmentHost;

/** The merchant's orders, money screens and new-order notification against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrdersTest {
    /** The screens and the service start the process-wide live connection; it is stopped so later tests start it afresh. */
    @After public void stopLive() {
        // The listener is removed before stop so that the shared ShopPushRegistry.liveListener is
        // detached from the Live singleton before the next test runs.
        Live.get().removeListener(ShopPushRegistry.liveListener);
        Live.get().stop();
        // Resetting these flags is what lets a later test start the connection and push afresh.
        // The service test asserts pushInitialized is true, which would prove nothing if the value
        // were left over from an earlier test.
        LiveState.started = false;
        FragmentHost.liveStarted = false;
        ShopPushRegistry.pushInitialized = false;
    }

    /** A customer's message pasted into the form fills it; the quoted order is created unpaid and listed. */
    @Test public void createOrderForACustomerIsQuotedCreatedAndListed() throws Exception {
        // A phone number that no other test uses gives this test its own merchant and shop.
        Screens.merchantWithShop("13911000011", "葱油面馆");
        // One product priced 16 is seeded; at the end of the test the order's goods amount is
        // expected to be that same 16.
        Api.merchant("POST", "/products", Map.of("name", "葱油拌面", "price", 16, "cost", 5));
        ShopCreateOrderActivity form = start(ShopCreateOrderActivity.class);
        // The form loads its products asynchronously. Waiting for a size of 1 ensures the seeded
        // product is present before the paste is parsed, because the product is checked as
        // selected further down.
        assertTrue(StandIn.until(() -> form.products.size() == 1));
        form.nameInput.setText("张先生 13912345678 葱油拌面 送到静安区南京西路 1686 号，3公斤，晚上8:30前");
        // pickLocationButton parses the message pasted into nameInput. The assertions that follow
        // run right after the click with no wait, so the parse must fill the fields synchronously.
        form.pickLocationButton.performClick();
        // The parse puts the name into phoneInput and the number into remarkInput, and it reads
        // 3公斤 as a weight of 3.
        assertEquals("张先生", form.phoneInput.getText().toString());
        assertEquals("13912345678", form.remarkInput.getText().toString());
        assertEquals("3", form.weightInput.getText().toString());
        assertTrue(form.selectedProductIds.contains(form.products.get(0).id));
        // Once the fields are filled a quote is fetched. After submitEnabled turns true, the
        // freight text must start with ¥ and the distance must match one decimal place, for
        // example 约 3.2 公里.
        assertTrue(StandIn.until(() -> form.submitEnabled));
        assertTrue(form.freightText.getText().toString().startsWith("¥"));
        assertTrue(form.distanceText.getText().toString().matches("约 \\d+\\.\\d 公里"));
        // The app's start loads the backend's feature switches (order_pay among them), as MainActivity does.
        Api.run(new ApiTask(11), new RequestCallback());
        // The order_pay switch must report enabled before submit is pressed, so that the submit
        // path sees it switched on.
        assertTrue(StandIn.until(() -> CallbackRegistry.isEnabled("order_pay")));
        // The finally block clears CallbackRegistry.callbacks even when an assertion fails, so the
        // enabled switch does not carry over into later tests.
        try {
            form.submitButton.performClick();
            assertTrue(StandIn.until(() -> form.createdOrder != null));
            // Once the order exists, the submit button is relabelled to open the checkout. The
            // payment dialog then shows a pay button that is disabled and carries the notice that
            // official payment is not yet open.
            assertEquals("打开收银台", form.submitButton.getText().toString());
            TextView pay = Screens.dialog().findViewById(R.id.pay_submit);
            assertEquals("官方支付暂未开放", pay.getText().toString());
            assertFalse(pay.isEnabled());
        } finally {
            CallbackRegistry.callbacks.clear();
        }

        // The backend list is read directly, and its first entry is the order just created,
        // because this new merchant has no other order.
        JsonObject order = Api.merchant("GET", "/delivery-orders", null).getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals("张先生", order.get("toContact").getAsString());
        // goodsAmount must equal the seeded price of 16 for the single product selected.
        assertEquals(16, order.getAsJsonObject("shopBreakdown").get("goodsAmount").getAsDouble(), 0);
        ShopOrdersActivity orders = start(ShopOrdersActivity.class);
        assertTrue(StandIn.until(() -> orders.orders.size() == 1));
        assertEquals(form.createdOrder.id, orders.orders.get(0).id);
        assertBarAtTheBottom(orders);
        // The list row is looked up by the 配送费 text it carries, and its name, phone and note views
        // are read from it.
        View row = com.zennerix.app.ui.Screens.row(orders.findViewById(R.id.recyclerView), "配送费");
        assertEquals("张先生", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13912345678", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
        // The goods the form described, not the located city.
        assertEquals("物品说明：商品：葱油拌面；送达时间：20:30 前", ((TextView) row.findViewById(R.id.tv_note)).getText().toString());
    }

    /** A new shop's 发配送单 form after a tap on 定位 with the device at lat, lng. */
    private static ShopCreateOrderActivity formLocatedAt(String phone, String shopName, double lat, double lng) throws Exception {
        Screens.merchantWithShop(phone, shopName);
        ShopCreateOrderActivity form = start(ShopCreateOrderActivity.class);
        // allowLocation runs before the tap on extraButton and locatedAt runs after it, so the
        // device position answers a request the form has already made.
        com.zennerix.app.ui.Screens.allowLocation();
        form.extraButton.performClick();
        com.zennerix.app.ui.Screens.locatedAt(lat, lng);
        return form;
    }

    /** 定位 lists the places near the device; a tap puts the picked one in 送达地址. */
    @Test public void locatingPicksTheDeliveryAddressFromThePlacesNearby() throws Exception {
        ShopCreateOrderActivity form = formLocatedAt("13911000016", "馄饨铺", 31.2235, 121.4458);
        // The picker is the dialog that holds rv_addr_pick. Tapping 静安寺 must write that place's
        // address followed by its name into addressInput.
        assertTrue(StandIn.until(() -> com.zennerix.app.ui.Screens.dialogWith(R.id.rv_addr_pick)));
        com.zennerix.app.ui.Screens.tap(Screens.dialog(), "静安寺");
        assertEquals("静安区南京西路 1686 号静安寺", form.addressInput.getText().toString());
    }

    /** The order is charged the fee quoted for its address, though the phone was located in another city. */
    @Test public void theOrderIsChargedTheQuotedFee() throws Exception {
        // At these coordinates extraNote reads 杭州, while the address typed below is a street in
        // 长宁区, so the located city and the delivery address differ.
        ShopCreateOrderActivity form = formLocatedAt("13911000017", "生煎铺", 30.2431, 120.1500);
        assertTrue(StandIn.until(() -> "杭州".equals(form.extraNote)));
        form.phoneInput.setText("李女士");
        form.remarkInput.setText("13912345678");
        form.addressInput.setText("长宁区虹桥路 99 弄 3 号");
        assertTrue(StandIn.until(() -> form.submitEnabled));
        // The fee shown before submitting is kept and compared with the stored order's payable,
        // formatted by PaymentSheet.formatAmount with the same ¥ prefix. Any difference means the
        // order was charged a fee other than the one shown.
        String quoted = form.freightText.getText().toString();
        form.submitButton.performClick();
        assertTrue(StandIn.until(() -> form.createdOrder != null));
        JsonObject order = Api.merchant("GET", "/delivery-orders", null).getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(quoted, "¥" + PaymentSheet.formatAmount(order.get("payable").getAsDouble()));
    }

    /**
     * The form's rules: a shop without an address cannot quote, the paste box must hold text, the weight has a range,
     * the phone must be one; each mistake scrolls to its field without a crash.
     */
    @Test public void createOrderRefusesWhatItCannotSend() throws Exception {
        StandIn.signIn("13911000012", "shop");
        // This profile has only a shop name, with no address or coordinates, so the form cannot
        // quote and turns the submit button into a retry prompt.
        Api.request("PUT", "/api/shop/profile", Map.of("shopName", "无址小店"));
        ShopCreateOrderActivity noAddress = start(ShopCreateOrderActivity.class);
        assertTrue(StandIn.until(() -> "门店地址未设置，点此重试".contentEquals(noAddress.submitButton.getText())));
        assertEquals("请先在「门店档案」填写门店地址", tip(noAddress));

        Screens.merchantWithShop("13911000013", "粥铺");
        ShopCreateOrderActivity form = start(ShopCreateOrderActivity.class);
        // A non-null addressJson shows that the shop address has loaded. Pressing the parse button
        // with an empty paste box then gives the paste prompt instead of a quote.
        assertTrue(StandIn.until(() -> form.addressJson != null));
        form.pickLocationButton.performClick();
        assertEquals("先把顾客的话粘贴进来", tip(form));
        // Idling runs the work that the refusal posted, before the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        form.phoneInput.setText("李女士");
        // 12345 is too short to be a phone number; the form lets it through until submit, where it
        // is refused with the phone tip.
        form.remarkInput.setText("12345");
        form.weightInput.setText("250");
        form.addressInput.setText("静安区南京西路 1686 号");
        // A weight of 250 is above the 0.1-200 range, so the freight text shows the range message
        // in place of a price and submit stays disabled.
        assertEquals("重量范围为 0.1-200 公斤", form.freightText.getText().toString());
        assertFalse(form.submitButton.isEnabled());
        // A weight of 2 is inside the range, so a quote arrives and submit enables, leaving the
        // bad phone to be caught only when submit is pressed.
        form.weightInput.setText("2");
        assertTrue(StandIn.until(() -> form.submitEnabled));
        form.submitButton.performClick();
        assertEquals("请填写有效的收件电话", tip(form));
        // After idling, focus must be on remarkInput, the field holding the phone, and the backend
        // must list no orders.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.remarkInput.hasFocus());
        assertTrue(Api.merchant("GET", "/delivery-orders", null).getAsJsonArray("list").isEmpty());
    }

    /** Food orders, bills, stats and the wallet bill of a new shop show the stand-in's empty figures. */
    @Test public void moneyScreensShowTheStandInsFigures() throws Exception {
        Screens.merchantWithShop("13911000014", "饺子馆");
        ShopFoodOrdersActivity food = start(ShopFoodOrdersActivity.class);
        assertTrue(StandIn.until(() -> shows(food, "暂无订单")));
        assertBarAtTheBottom(food);
        // Tapping the 待接单 tab sets statusFilter to pending; the list reloads and still shows the
        // empty text.
        click(food.tabContainer, "待接单");
        assertEquals("pending", food.statusFilter);
        assertTrue(StandIn.until(() -> shows(food, "暂无订单")));

        ShopFinanceActivity finance = start(ShopFinanceActivity.class);
        assertTrue(StandIn.until(() -> shows(finance, "区间内暂无账单")));
        ShopStatsActivity stats = start(ShopStatsActivity.class);
        assertTrue(StandIn.until(() -> shows(stats, "营业概览 · 近 7 天")));
        assertTrue(shows(stats, "暂无销量数据"));
        BillActivity bill = start(BillActivity.class);
        assertTrue(StandIn.until(() -> shows(bill, "暂无账单")));
    }

    /** ShopService keeps its notification and, once started, posts a new food order as a notification while no screen is shown. */
    @Test public void serviceRegistersTheNewOrderNotification() throws Exception {
        StandIn.signIn("13911000015", "shop");
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<ShopService> controller = Robolectric.buildService(ShopService.class,
                new Intent(app, ShopService.class)).create().startCommand(0, 1);
        ShopService service = controller.get();
        // The service must have gone to the foreground with a notification and must not have
        // stopped itself.
        Notification running = shadowOf(service).getLastForegroundNotification();
        assertNotNull(running);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // Three seconds of main-looper time let the service's delayed push setup run, and
        // pushInitialized shows that it did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShopPushRegistry.pushInitialized);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test grants POST_NOTIFICATIONS and clears the top activity before feeding the
        // events, so no screen is shown when they arrive.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Notifier.setTopActivity(null);
        JsonObject event = new JsonObject();
        event.addProperty("title", "新外卖订单");
        event.addProperty("body", "葱油拌面×2");
        event.addProperty("orderId", "o-test-1");
        // Events go straight to the listener the service registered. A food_order new event must
        // be posted under the id orderId.hashCode() with the event's title.
        ShopPushRegistry.liveListener.onEvent("food_order", "new", event);
        Notification posted = shadowOf(nm).getNotification("o-test-1".hashCode());
        assertNotNull(posted);
        assertEquals("新外卖订单", shadowOf(posted).getContentTitle().toString());
        event.addProperty("orderId", "o-test-2");
        // An order updated event carrying another orderId must post nothing under that id.
        ShopPushRegistry.liveListener.onEvent("order", "updated", event);
        assertNull(shadowOf(nm).getNotification("o-test-2".hashCode()));
        // Destroying the controller ends the service before stopLive tears down the shared
        // connection.
        controller.destroy();
    }
}
