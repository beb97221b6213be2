/*
 * Exercises each merchant screen in Robolectric against the StandIn backend. A test signs in, or
 * creates a merchant with a shop, then starts the activity through Screens.start, acts on its
 * views and dialogs, and checks the screen text, the tip read by Screens.tip and the data returned
 * through Api. Checks that need a backend answer go through StandIn.until, while local validation
 * refusals are checked right after the click. Screens.follow reads the Intent a screen started in
 * order to open the next screen. The private helpers at the end search backend lists and view
 * trees for the product, switch or input a test needs.
 */
package com.zennerix.app.ui.shop;

import static com.zennerix.app.ui.shop.Screens.assertBarAtTheBottom;
import static com.zennerix.app.ui.shop.Screens.click;
import static com.zennerix.app.ui.shop.Screens.dialog;
import static com.zennerix.app.ui.shop.Screens.find;
import static com.zennerix.app.ui.shop.Screens.follow;
import static com.zennerix.app.ui.shop.Screens.shows;
import static com.zennerix.app.ui.shop.Screens.start;
import static com.zennerix.app.ui.shop.Screens.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The merchant's shop screens against the backend stand-in, each started with the Intent the app builds for it. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {
    @Test public void gateStopsAtTheMerchantAppDialog() throws Exception {
        StandIn.signIn("13911000001", "shop");
        ShopGateActivity gate = start(ShopGateActivity.class);
        // For a shop sign-in the gate shows its notice dialog as soon as it starts.
        assertNotNull(find(dialog(), "请使用易达商家版"));
        // The gate stays behind its notice and closes once the notice is closed and it has the focus again.
        assertFalse(gate.isFinishing());
        // Dismissing the notice is not enough on its own. The gate closes in
        // onWindowFocusChanged(true), and the test delivers that call by hand.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        gate.onWindowFocusChanged(true);
        assertTrue(gate.isFinishing());
    }

    @Test public void homeShowsTheShopAndClosesIt() throws Exception {
        Screens.merchantWithShop("13911000002", "满记面馆");
        // One delivery order is seeded, yet today's amount must still read ¥0.00.
        Api.merchant("POST", "/delivery-orders", Map.of("receiverName", "王女士", "receiverPhone", "13900001111",
                "address", "静安区南京西路 1686 号", "weightKg", 2, "pickLat", 31.2317, "pickLng", 121.4726));
        ShopHomeActivity home = start(ShopHomeActivity.class);
        assertTrue(StandIn.until(() -> "营业中 ▾".equals(home.statusView.getText().toString())));
        assertEquals("满记面馆", home.shopNameView.getText().toString());
        // shows matches by prefix, so 满记面馆 配送 finds any line that begins with the shop name
        // followed by 配送.
        assertTrue(StandIn.until(() -> shows(home, "满记面馆 配送") && "¥0.00".contentEquals(home.todayAmountView.getText())));
        assertBarAtTheBottom(home);
        home.findViewById(R.id.todayCard).performClick();
        follow(home, ShopFoodOrdersActivity.class);
        // detailsButton toggles the shop closed: the status flips to 休息中 and the stored profile's
        // open field becomes false.
        home.detailsButton.performClick();
        assertTrue(StandIn.until(() -> "休息中 ▾".equals(home.statusView.getText().toString())));
        assertFalse(Api.shopProfile().getAsJsonObject("profile").get("open").getAsBoolean());
    }

    /** Without a profile the home sends the merchant to the profile form, which checks name and hours before saving. */
    @Test public void homeWithoutProfileLeadsToTheProfileForm() throws Exception {
        StandIn.signIn("13911000003", "shop");
        ShopHomeActivity home = start(ShopHomeActivity.class);
        // With no profile, the home finishes itself and starts the profile form, which follow then
        // opens.
        assertTrue(StandIn.until(home::isFinishing));
        ShopProfileActivity form = follow(home, ShopProfileActivity.class);
        // Saving is only tried once formReady shows the form has loaded.
        assertTrue(StandIn.until(() -> form.formReady));
        form.saveView.performClick();
        assertEquals("请填写门店名称", tip(form));
        form.nameEdit.setText("巷口馄饨");
        form.addressEdit.setText("黄浦区人民大道 120 号");
        // The start time uses a full-width colon and the end time 25:00 is out of range, so this
        // save is refused with the HH:MM tip. The later save stores 09:30, so the start time is
        // normalised once the end time is valid.
        form.startTimeEdit.setText("9：30");
        form.endTimeEdit.setText("25:00");
        form.saveView.performClick();
        assertEquals("营业时间格式为 HH:MM，如 09:00", tip(form));
        form.endTimeEdit.setText("21:00");
        form.saveView.performClick();
        assertTrue(StandIn.until(form::isFinishing));
        JsonObject profile = Api.shopProfile().getAsJsonObject("profile");
        assertEquals("巷口馄饨", profile.get("shopName").getAsString());
        assertEquals("09:30", profile.get("openTime").getAsString());
    }

    /** "Mine" shows the shop and opens the decoration, where a template is applied once. */
    @Test public void mineOpensDecorationWhichAppliesATemplate() throws Exception {
        Screens.merchantWithShop("13911000004", "阿强烧烤");
        ShopMineActivity mine = start(ShopMineActivity.class);
        assertTrue(StandIn.until(() -> "阿强烧烤".contentEquals(mine.profileNameView.getText())));
        assertBarAtTheBottom(mine);
        mine.findViewById(R.id.mineMenuBoss).performClick();
        ShopDecorActivity decor = follow(mine, ShopDecorActivity.class);
        assertTrue(StandIn.until(() -> "未装修".contentEquals(decor.statusView.getText())));
        // The first apply stores template t1. Applying again is refused with the already-in-use
        // tip, so a template applies only once.
        decor.applyButton.performClick();
        assertTrue(StandIn.until(() -> "已装修".contentEquals(decor.statusView.getText())));
        assertEquals("t1", Api.merchant("GET", "/decor", null).getAsJsonObject("applied").get("templateId").getAsString());
        decor.applyButton.performClick();
        assertEquals("已在使用此模板", tip(decor));
    }

    /** The store form saves, locks once sent for audit, and a change then needs a reason and may be asked once. */
    @Test public void storeSavesLocksOnAuditAndChangesNeedAReason() throws Exception {
        StandIn.signIn("13911000005", "shop");
        ShopStoreActivity store = start(ShopStoreActivity.class);
        // storeNameInput stays null until the store screen has built its form, which is why the
        // test waits on it.
        assertTrue(StandIn.until(() -> store.storeNameInput != null));
        store.storeNameInput.setText("老街甜品");
        store.addressInput.setText("黄浦区人民大道 120 号");
        store.submitButton.performClick();
        assertTrue(StandIn.until(() -> "门店信息已保存".equals(tip(store))));
        assertEquals("老街甜品", Api.merchant("GET", "/store", null).getAsJsonObject("store").get("storeName").getAsString());
        // Submitting for audit locks the form: the button becomes 申请变更 and the name field is
        // disabled.
        click(store.sectionContainer, "提交资质审核");
        assertTrue(StandIn.until(() -> "申请变更".contentEquals(store.submitButton.getText())));
        assertFalse(store.storeNameInput.isEnabled());
        // The first press opens the change request and relabels the button 提交申请. The second press,
        // with no reason given, is refused because the reason needs at least 4 characters.
        store.submitButton.performClick();
        assertEquals("提交申请", store.submitButton.getText().toString());
        store.submitButton.performClick();
        assertEquals("请填写变更原因（至少 4 个字）", tip(store));
        // 门店搬迁新址 has six characters, which is enough for the reason rule.
        store.changeReasonInput.setText("门店搬迁新址");
        store.storeNameInput.setText("老街甜品二店");
        store.submitButton.performClick();
        assertTrue(StandIn.until(() -> "申请变更".contentEquals(store.submitButton.getText())));
        // A non-empty changeQuota.pendingId shows that a change request is waiting, so one more
        // press only shows the dialog saying a request is under review.
        assertFalse(Api.merchant("GET", "/store", null).getAsJsonObject("store").getAsJsonObject("changeQuota").get("pendingId").getAsString().isEmpty());
        store.submitButton.performClick();
        assertNotNull(find(dialog(), "已有变更申请在审核中"));
    }

    /** A product is added through the sheet (a price is required) and taken off the shelf by its switch. */
    @Test public void menuAddsAProductAndTakesItOffTheShelf() throws Exception {
        Screens.merchantWithShop("13911000006", "川味小馆");
        ShopMenuActivity menu = start(ShopMenuActivity.class);
        assertTrue(StandIn.until(() -> "还没有商品".contentEquals(menu.emptyTitle.getText())));
        assertBarAtTheBottom(menu);
        menu.findViewById(R.id.addButton).performClick();
        ((EditText) menu.editDialog.findViewById(R.id.productNameInput)).setText("水煮鱼");
        // A name with no price is refused with the price tip, and no product is saved.
        menu.editDialog.findViewById(R.id.saveButton).performClick();
        assertEquals("请填写正确的售价", tip(menu));
        ((EditText) menu.editDialog.findViewById(R.id.productPriceInput)).setText("48");
        ((EditText) menu.editDialog.findViewById(R.id.productCostInput)).setText("20");
        menu.editDialog.findViewById(R.id.saveButton).performClick();
        assertTrue(StandIn.until(() -> menu.allProducts.size() == 1));
        JsonObject saved = product("水煮鱼");
        assertEquals(48, saved.get("price").getAsDouble(), 0);
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        // The RecyclerView is measured and laid out by hand at 1080×1920 so that its first row
        // exists as a child for getChildAt(0) to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        CompoundButton onSale = switchIn(list.getChildAt(0));
        assertTrue(onSale.isChecked());
        // Unchecking the row's switch sends the off-shelf change. The tip, the backend's onShelf
        // and isOnShelf on the local copy must all agree afterwards.
        onSale.setChecked(false);
        assertTrue(StandIn.until(() -> "已下架".equals(tip(menu))));
        assertFalse(product("水煮鱼").get("onShelf").getAsBoolean());
        assertFalse(ShopMenuActivity.isOnShelf((JsonObject) menu.allProducts.get(0)));
    }

    /** A promotion is made from the type sheet; a nameless one is refused. */
    @Test public void promotionIsCreatedFromTheTypeSheet() throws Exception {
        Screens.merchantWithShop("13911000007", "鲜果铺");
        ShopPromotionsActivity promos = start(ShopPromotionsActivity.class);
        assertTrue(StandIn.until(() -> shows(promos, "还没有活动")));
        promos.findViewById(R.id.btn_create).performClick();
        // The type sheet and the form are both dialogs. 满减 opens the form, and creating with an
        // empty name is refused.
        click(dialog(), "满减");
        click(dialog(), "创建");
        assertEquals("请填写活动名称", tip(promos));
        promos.findViewById(R.id.btn_create).performClick();
        click(dialog(), "满减");
        View form = dialog();
        // Only the name is typed. The stored promotion must still have type full_reduce and a
        // first tier whose minus is 5.
        firstInput(form).setText("满 30 减 5");
        click(form, "创建");
        assertTrue(StandIn.until(() -> shows(promos, "满 30 减 5")));
        // The promotions answer nests its array as list.list.
        JsonObject p = Api.merchant("GET", "/promotions", null).getAsJsonObject("list").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("full_reduce", p.get("type").getAsString());
        assertEquals(5, p.getAsJsonObject("rules").getAsJsonArray("tiers").get(0).getAsJsonObject().get("minus").getAsDouble(), 0);
    }

    /** A phrase is added through the input dialog (an empty one is refused), hiding the empty text; a new shop has no reviews yet. */
    @Test public void phraseIsAddedAndReviewsStartEmpty() throws Exception {
        Screens.merchantWithShop("13911000008", "早点铺");
        ShopPhrasesActivity phrases = start(ShopPhrasesActivity.class);
        assertTrue(StandIn.until(() -> "还没有常用短语".contentEquals(phrases.emptyTitle.getText())));
        // emptyTitle must be visible before the first phrase and hidden after it is stored.
        assertTrue(phrases.emptyTitle.isShown());
        phrases.findViewById(R.id.addButton).performClick();
        View input = dialog();
        // Submitting an empty input is refused, so the dialog is opened again for the real entry.
        input.findViewById(R.id.submit).performClick();
        assertEquals("短语内容不能为空", tip(phrases));
        phrases.findViewById(R.id.addButton).performClick();
        input = dialog();
        ((EditText) input.findViewById(R.id.descInput)).setText("放前台即可");
        input.findViewById(R.id.submit).performClick();
        assertTrue(StandIn.until(() -> phrases.phrases.size() == 1));
        assertFalse(phrases.emptyTitle.isShown());
        assertEquals("放前台即可", Api.merchant("GET", "/phrases", null).getAsJsonArray("list").get(0).getAsJsonObject().get("text").getAsString());

        ShopReviewsActivity reviews = start(ShopReviewsActivity.class);
        assertTrue(StandIn.until(() -> shows(reviews, "还没有评价")));
    }

    /** Redeeming a voucher code: an empty code and a code not of this shop are refused with their reasons. */
    @Test public void groupBuyRedeemRefusesBadCodes() throws Exception {
        Screens.merchantWithShop("13911000009", "火锅城");
        ShopGroupBuyActivity gb = start(ShopGroupBuyActivity.class);
        assertTrue(StandIn.until(() -> shows(gb, "还没有核销记录")));
        gb.findViewById(R.id.btnRedeem).performClick();
        // An empty code is refused on the screen itself, while 88886666 reaches the backend and is
        // refused there, hence the wait.
        click(dialog(), "确定");
        assertEquals("请输入券码", tip(gb));
        gb.findViewById(R.id.btnRedeem).performClick();
        View d = dialog();
        ((EditText) d.findViewById(R.id.dialog_input_edit)).setText("88886666");
        click(d, "确定");
        assertTrue(StandIn.until(() -> "券码无效或不属于本店".equals(tip(gb))));
    }

    /**
     * Finds a product in the backend list by exact name and fails the test if none matches; with
     * duplicate names, the first match wins.
     */
    private static JsonObject product(String name) {
        for (JsonElement e : Api.merchant("GET", "/products", null).getAsJsonArray("list"))
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
        throw new AssertionError("no product " + name);
    }

    /**
     * Depth-first search for the first CompoundButton under v, which here is the row's on-sale
     * switch; returns null if there is none.
     */
    private static CompoundButton switchIn(View v) {
        if (v instanceof CompoundButton) return (CompoundButton) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CompoundButton b = switchIn(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        return null;
    }

    /** The first EditText under v (the promotion form's name). */
    private static EditText firstInput(View v) {
        // v itself is checked first and then its children in order, so the first EditText in
        // depth-first order wins, or null if there is none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstInput(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
