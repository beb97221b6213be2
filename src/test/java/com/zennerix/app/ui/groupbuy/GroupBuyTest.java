/*
 * Drives the group-buy screens with Robolectric as a signed-in user: openHome taps the home page's
 * group-buy shortcut and waits for deals, and openDeal taps a deal's row and waits for its
 * products. Each test goes on from there by tapping views, then checks both what the screen shows
 * and the order list the backend returns through Api.groupbuyOrders(). Each test signs in with a
 * phone number of its own and reads the first entry of that list as the order it just made. The
 * test-channel test changes the shared feature flags in CallbackRegistry and puts Api.features()
 * back in a finally block, so later tests see the backend's own flags.
 */
package com.zennerix.app.ui.groupbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.support.CallbackRegistry;

/** Group-buy from the home page's group-buy card: deals, buying one up to the unpaid pay sheet, my orders and vouchers. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
    private static GroupBuyHomeActivity openHome(String phone) throws Exception {
        StandIn.signIn(phone, "user");
        MainActivity main = Screens.main();
        main.homeFragment.rightShortcut.performClick();
        GroupBuyHomeActivity home = Screens.opened(main, GroupBuyHomeActivity.class);
        // The result of StandIn.until is asserted, so deals that never load fail the test here
        // rather than at a later click on a missing row.
        assertTrue(StandIn.until(() -> !home.dataList.isEmpty()));
        // The category's empty-state text must be absent, so the list holds real deals and not a
        // placeholder.
        assertNull(Screens.text(home.getWindow().getDecorView(), "该分类暂无团购商品"));
        return home;
    }

    private static GroupBuyDetailActivity openDeal(GroupBuyHomeActivity home, String title) throws Exception {
        Screens.row(home.recyclerView, title).performClick();
        GroupBuyDetailActivity deal = Screens.opened(home, GroupBuyDetailActivity.class);
        // A deal's spec rows and buy button depend on its products, so nothing is tapped before
        // they arrive.
        assertTrue(StandIn.until(() -> !deal.products.isEmpty()));
        return deal;
    }

    @Test public void buyingADealEndsAtTheUnpaidPaySheet() throws Exception {
        GroupBuyDetailActivity deal = openDeal(openHome("13910120001"), "KTV 欢唱 3 小时");
        Screens.tap(deal.specList, "中包");
        // One ＋ from the starting quantity of 1 gives 2, which the order's quantity check below
        // confirms; ¥256.00 for two of the 中包 spec means 128 each.
        deal.findViewById(R.id.plus_btn).performClick();
        assertEquals("¥256.00", deal.totalText.getText().toString());
        deal.buyButton.performClick();

        assertTrue(StandIn.until(() -> Screens.dialogWith(R.id.pay_amount)));
        View pay = Screens.dialog();
        // The pay sheet shows the amount without the currency sign or decimals ("256"), unlike the
        // detail screen's "¥256.00".
        assertEquals("256", ((TextView) pay.findViewById(R.id.pay_amount)).getText().toString());
        TextView submit = pay.findViewById(R.id.pay_submit);
        assertEquals("官方支付暂未开放", submit.getText().toString());
        assertFalse(submit.isEnabled());
        // The order is stored as unpaid as soon as the pay sheet opens, before any payment is
        // tried.
        JsonArray orders = Api.groupbuyOrders().getAsJsonArray("list");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals("中包", order.getAsJsonObject("groupbuy").get("skuTitle").getAsString());
        assertEquals(2, order.get("quantity").getAsInt());
    }

    @Test public void myOrdersCancelAnUnpaidOrderAndItLeavesNoVoucher() throws Exception {
        GroupBuyHomeActivity home = openHome("13910120002");
        openDeal(home, "老弄堂面馆双人餐").buyButton.performClick();
        assertTrue(StandIn.until(() -> Screens.dialogWith(R.id.pay_amount)));
        // The 我的订单 tab must still be on screen with the pay sheet open, or the tap below would
        // miss it.
        assertNotNull(Screens.visibleRect(Screens.text(home.tabContainer, "我的订单")));
        Screens.tap(home.tabContainer, "我的订单");
        GroupBuyOrdersActivity orders = Screens.opened(home, GroupBuyOrdersActivity.class);
        assertTrue(StandIn.until(() -> !orders.orders.isEmpty()));
        // An order row is found by its line "deal title · spec ×quantity".
        View row = Screens.row(orders.recyclerView, "老弄堂面馆双人餐 · 双人餐 ×1");
        assertTrue(Screens.shows(row, "待支付"));
        assertTrue(Screens.shows(row, "¥58.00"));
        // The amount and its actions sit under the deal, not above the merchant.
        assertTrue(Screens.visibleRect(Screens.text(row, "¥58.00")).top > Screens.visibleRect(Screens.text(row, "老弄堂面馆双人餐 · 双人餐 ×1")).bottom);
        Screens.tap(row, "取消");
        // Cancelling takes two taps: the row's 取消, then 取消订单 in the confirm dialog.
        Screens.tap(Screens.dialog(), "取消订单");
        assertTrue(StandIn.until(() -> Screens.shows(orders.recyclerView, "已取消")));
        assertEquals("cancelled", Api.groupbuyOrders().getAsJsonArray("list").get(0).getAsJsonObject().get("status").getAsString());

        Screens.tap(home.tabContainer, "我的券");
        GroupBuyCouponsActivity vouchers = Screens.opened(home, GroupBuyCouponsActivity.class);
        // The footer becomes visible only once the voucher list has loaded, so the emptiness check
        // below is not read too early.
        assertTrue(StandIn.until(() -> vouchers.footerView.getVisibility() == View.VISIBLE));
        assertTrue(vouchers.coupons.isEmpty());
        assertNotNull(Screens.visibleRect(Screens.text(vouchers.footerView, "暂无团购券")));
        assertNotNull(Screens.visibleRect(Screens.text(vouchers.tabBar, "已核销")));
    }

    @Test public void onTheTestPayChannelThePaymentServiceAnswersUnpaid() throws Exception {
        GroupBuyHomeActivity home = openHome("13910120004");
        // A backend that opens payment only on its test channel.
        CallbackRegistry.update(JsonParser.parseString("{\"features\": {\"order_pay\": \"test\"}}").getAsJsonObject());
        // The try block makes the finally restore the flags even when an assertion fails.
        try {
            openDeal(home, "KTV 欢唱 3 小时").buyButton.performClick();
            assertTrue(StandIn.until(() -> Screens.dialogWith(R.id.pay_submit)));
            TextView submit = Screens.dialog().findViewById(R.id.pay_submit);
            // ¥88 is one KTV deal at its starting spec and quantity; the quantity test's ¥440.00
            // is five of the same.
            assertEquals("测试支付 ¥88", submit.getText().toString());
            submit.performClick();
            assertTrue(StandIn.until(() -> "支付服务未接入（测试替身），订单未支付".equals(ShadowToast.getTextOfLatestToast())));
            // After the failed payment the button is enabled again, so it can be tapped once more.
            assertTrue(submit.isEnabled());
            assertEquals("unpaid", Api.groupbuyOrders().getAsJsonArray("list").get(0).getAsJsonObject().get("status").getAsString());
        } finally {
            CallbackRegistry.update(Api.features());
        }
    }

    @Test public void quantityStaysBetweenOneAndFivePerOrder() throws Exception {
        GroupBuyDetailActivity deal = openDeal(openHome("13910120003"), "KTV 欢唱 3 小时");
        // At the lower bound of 1, − leaves the count at 1.
        deal.findViewById(R.id.minus_btn).performClick();
        assertEquals("1", deal.quantityText.getText().toString());
        // −, the count and ＋ in one row.
        assertEquals(Screens.visibleRect(deal.findViewById(R.id.minus_btn)).centerY(), Screens.visibleRect(deal.findViewById(R.id.plus_btn)).centerY());
        assertEquals(Screens.visibleRect(deal.quantityText).centerY(), Screens.visibleRect(deal.findViewById(R.id.plus_btn)).centerY());
        // Six taps from 1 would give 7, but the count stops at 5, and 5 × 88 gives the ¥440.00
        // below.
        for (int i = 0; i < 6; i++) deal.findViewById(R.id.plus_btn).performClick();
        assertEquals("5", deal.quantityText.getText().toString());
        assertEquals("¥440.00", deal.totalText.getText().toString());
    }
}
