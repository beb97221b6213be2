/*
 * Robolectric tests that drive food ordering from the home page's food card through a shop's menu,
 * the cart and checkout to the pay sheet and the my-orders list, checking each screen's refusal
 * messages along the way. openShop signs in, opens the food home, stores it in the shared home
 * field and returns the opened shop, so later steps that use home's tab bar or shop list depend on
 * it having run first. add taps a dish's plus button among the laid-out menu rows, and
 * unpaidSheetAmount checks that the last pay dialog cannot submit and returns its amount. Loads
 * that finish asynchronously are awaited with StandIn.until before anything is asserted.
 */
package com.zennerix.app.ui.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.food.callback.FoodDishViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.Screens;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Food delivery from the home page's food card: shops, menu and cart, checkout up to the unpaid pay sheet, my orders. */
@RunWith(RobolectricTestRunner.class)
public class FoodTest {
    /**
     * Set only by openShop; a test that reads home.tabBar or home.shopList without calling
     * openShop first would hit null.
     */
    private FoodHomeActivity home;

    /** Home page → food → the shop named name. */
    private FoodShopActivity openShop(String phone, String name) throws Exception {
        StandIn.signIn(phone, "user");
        MainActivity main = Screens.main();
        main.homeFragment.leftShortcut.performClick();
        home = Screens.opened(main, FoodHomeActivity.class);
        // The shop list arrives asynchronously, so the row lookup below would find nothing if it
        // ran before this wait.
        assertTrue(StandIn.until(() -> !home.shopList.isEmpty()));
        // The empty state's words go with it while the list has shops.
        assertNull(Screens.text(home.getWindow().getDecorView(), "暂无商家"));
        Screens.row(home.recyclerView, name).performClick();
        FoodShopActivity shop = Screens.opened(home, FoodShopActivity.class);
        // Returns only once shop.cartItems has entries, so callers start from a loaded shop
        // screen.
        assertTrue(StandIn.until(() -> !shop.cartItems.isEmpty()));
        assertNull(Screens.text(shop.getWindow().getDecorView(), "暂无菜品"));
        return shop;
    }

    /** Taps "+" on the menu row of the dish. */
    private static void add(FoodShopActivity shop, String dish) {
        // Without a layout pass the RecyclerView has no child views; only rows that are laid out
        // are searched, so a dish outside them ends in the AssertionError below.
        Screens.laidOut(shop);
        for (int i = 0; i < shop.itemList.getChildCount(); i++) {
            RecyclerView.ViewHolder h = shop.itemList.getChildViewHolder(shop.itemList.getChildAt(i));
            // Other view holder types are skipped, the name must match exactly, and the first
            // matching row is the one tapped.
            if (h instanceof FoodDishViewHolder && ((FoodDishViewHolder) h).nameText.getText().toString().equals(dish)) {
                FoodDishViewHolder d = (FoodDishViewHolder) h;
                // −, the count and ＋ sit side by side in the dish's row.
                assertTrue(d.subtractButton.getRight() <= d.quantityText.getLeft() && d.quantityText.getRight() <= d.addButton.getLeft());
                d.addButton.performClick();
                return;
            }
        }
        throw new AssertionError("no menu row for " + dish);
    }

    /** The pay sheet shown last: its amount, and that it cannot pay (the payment stand-in answers unpaid). */
    private static String unpaidSheetAmount() throws Exception {
        // Waits for a dialog that holds pay_amount, then treats the current Screens.dialog() as
        // that sheet.
        assertTrue(StandIn.until(() -> Screens.dialogWith(R.id.pay_amount)));
        View pay = Screens.dialog();
        TextView submit = pay.findViewById(R.id.pay_submit);
        assertEquals("官方支付暂未开放", submit.getText().toString());
        assertFalse(submit.isEnabled());
        assertTrue(Screens.shows(pay, "优惠券暂未开放支付抵扣"));
        assertNotNull(Screens.visibleRect(Screens.text(pay, "微信支付")));
        return ((TextView) pay.findViewById(R.id.pay_amount)).getText().toString();
    }

    @Test public void orderFromAShopEndsUnpaidAndShowsInMyOrders() throws Exception {
        StandIn.signIn("13910100001", "user");
        JsonObject saved = new JsonObject();
        saved.addProperty("label", "家");
        saved.addProperty("name", "张三");
        saved.addProperty("phone", "13912345678");
        saved.addProperty("detail", "黄浦区西藏中路 30 号 2 楼");
        // The address is saved before checkout opens, so the checkout form can fill from it, as
        // checked below.
        Api.request("POST", "/api/addresses", saved);

        FoodShopActivity shop = openShop("13910100001", "阿婆小馄饨");
        add(shop, "鲜肉小馄饨");
        // One tap adds a single portion, so the cart total is the price of one dish.
        assertEquals("¥14.00", shop.totalText.getText().toString());
        shop.checkoutButton.performClick();
        FoodCheckoutActivity checkout = Screens.opened(shop, FoodCheckoutActivity.class);
        // The saved address fills the form; the shop keeps no hours, so it is open all day and delivers now.
        assertTrue(StandIn.until(() -> "立即送达".contentEquals(checkout.hintView.getText())
                && "张三".contentEquals(checkout.receiverNameInput.getText())));
        Screens.tap(checkout.getWindow().getDecorView(), "选择送达时间");
        assertTrue(Screens.shows(Screens.dialog(), "商家营业中，可立即送达，也可预约未来时段"));
        Screens.tap(Screens.dialog(), "预约单仅在所选营业时段内出餐配送");
        assertEquals("黄浦区西藏中路 30 号 2 楼", checkout.addressInput.getText().toString());
        Screens.allowLocation();
        // Location is allowed before the submit tap and the position is supplied after it; the pay
        // sheet is checked only after both.
        checkout.submitButton.performClick();
        Screens.locatedAt(31.2317, 121.4726);

        // The payable amount is 18.50, which is 4.50 above the ¥14.00 dish total; the stored
        // order's payable carries the same 18.5.
        assertEquals("18.50", unpaidSheetAmount());
        JsonArray orders = Api.foodOrders().getAsJsonArray("list");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(18.5, order.get("payable").getAsDouble(), 0.001);
        assertEquals("13912345678", order.get("toPhone").getAsString());

        assertNotNull(Screens.visibleRect(Screens.text(home.tabBar, "我的外卖")));
        Screens.tap(home.tabBar, "我的外卖");
        FoodOrdersActivity mine = Screens.opened(home, FoodOrdersActivity.class);
        assertTrue(StandIn.until(() -> !mine.orders.isEmpty()));
        View row = Screens.row(mine.recyclerView, "鲜肉小馄饨×1");
        assertTrue(Screens.shows(row, "阿婆小馄饨"));
        assertTrue(Screens.shows(row, "待支付"));
        assertTrue(Screens.shows(row, "¥18.50"));
        // The slot picked while the shop is open shows as the booked time.
        assertTrue(Screens.shows(row, "预约 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(checkout.reservedTimeMillis))));
        Screens.tap(row, "去支付");
        // Opening the sheet again from the order row shows the same amount as at checkout.
        assertEquals("18.50", unpaidSheetAmount());
    }

    @Test public void deliveryTimesAreOfferedInTheShopsHours() throws Exception {
        FoodShopActivity shop = openShop("13910100004", "老弄堂面馆");
        add(shop, "荷包蛋");
        add(shop, "大排面");
        shop.checkoutButton.performClick();
        FoodCheckoutActivity checkout = Screens.opened(shop, FoodCheckoutActivity.class);
        assertTrue(StandIn.until(() -> checkout.openingHours.size() > 0));
        Screens.tap(checkout.getWindow().getDecorView(), "选择送达时间");
        assertTrue(Screens.shows(Screens.dialog(), "预约单仅在所选营业时段内出餐配送"));
        // A slot is named by its day, afternoon slots too.
        Calendar slot = Calendar.getInstance();
        slot.set(Calendar.HOUR_OF_DAY, 19);
        slot.set(Calendar.MINUTE, 0);
        // The slot is today at 19:00, and one day later it becomes 明天; seconds are not cleared
        // because the label shows only hours and minutes.
        assertEquals("今天 19:00", FoodCheckoutActivity.formatSlotLabel(slot.getTimeInMillis()));
        slot.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals("明天 19:00", FoodCheckoutActivity.formatSlotLabel(slot.getTimeInMillis()));
    }

    @Test public void cartAndCheckoutRulesRefuseWithTheirMessages() throws Exception {
        FoodShopActivity shop = openShop("13910100003", "老弄堂面馆");
        // 收藏 lists the favourite shop alone; 附近美食 lists every shop again.
        int nearby = home.shopList.size();
        assertTrue(Screens.visibleRect(shop.favoriteIcon).top < Screens.visibleRect(shop.itemList).top);
        shop.favoriteIcon.performClick();
        assertTrue(StandIn.until(() -> shop.favorite));
        Screens.tap(home.tabBar, "收藏");
        assertTrue(StandIn.until(() -> home.shopList.size() == 1));
        Screens.tap(home.tabBar, "附近美食");
        // nearby > 1 proves the favourites tab really narrowed the list to one shop.
        assertTrue(StandIn.until(() -> home.shopList.size() == nearby && nearby > 1));
        shop.checkoutButton.performClick();
        assertEquals("请先选择菜品", Screens.tip(shop));
        add(shop, "荷包蛋");
        // After one 荷包蛋 the cart is ¥12.00 short of the delivery minimum, and checkout is refused
        // with this same text.
        assertEquals("还差 ¥12.00 起送", shop.deliveryText.getText().toString());
        shop.checkoutButton.performClick();
        assertEquals("还差 ¥12.00 起送", Screens.tip(shop));
        add(shop, "大排面");
        shop.checkoutButton.performClick();
        FoodCheckoutActivity checkout = Screens.opened(shop, FoodCheckoutActivity.class);

        checkout.submitButton.performClick();
        assertEquals("请填写收货人姓名", Screens.tip(checkout));
        checkout.receiverNameInput.setText("张三");
        // A 10-digit number fails the phone check; the 11-digit one below passes it.
        checkout.phoneInput.setText("1391234567");
        checkout.submitButton.performClick();
        assertEquals("请填写正确的手机号", Screens.tip(checkout));
        checkout.phoneInput.setText("13912345678");
        // A bare road name is refused as an address that is not detailed enough.
        checkout.addressInput.setText("人民大道");
        checkout.submitButton.performClick();
        assertEquals("请填写详细收货地址", Screens.tip(checkout));
        // None of the refused submits created a food order.
        assertEquals(0, Api.foodOrders().getAsJsonArray("list").size());
    }
}
