/*
 * Exercises DetailActivity through an order's life, with two accounts signed in to a StubServer
 * that each test starts for itself: the sample publisher and a worker whose phone each test picks.
 * Api holds one current session. signIn leaves the worker current, open switches to the chosen
 * role before building the activity, and as switches to another role for a single request and then
 * restores the previous role. The view helpers at the bottom walk only VISIBLE views and match
 * texts exactly. They click the nearest ancestor that has a click listener, and they read dialogs
 * through ShadowDialog's latest dialog, so each step acts on the dialog opened last.
 */
package com.zennerix.app.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTest;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.Screens;
import com.zennerix.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.order.OrderListFragment;
import app.support.CallbackRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The order detail screen with two signed-in sides: the stand-in's sample publisher ("user", phone 13800000001) and a
 * worker. Each test has a stand-in of its own, so the sample's open, paid orders (o-s1 is done with a completion code,
 * o-s4 is a pickup-and-delivery errand) are still open; orders the user publishes stay unpaid, as payment never goes
 * through here.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * A new server for each test keeps the sample orders in their starting state, whatever other
     * tests did to them.
     */
    private StubServer stub;

    @Before public void ownStandIn() throws Exception {
        stub = StubServer.start(0);
        // The started server's url goes into the zennerix.api system property before Prefs is set
        // up for the application.
        System.setProperty("zennerix.api", stub.url());
        Prefs.init(RuntimeEnvironment.getApplication());
        Prefs.get().setPrivacyAgreed(true);
    }

    @After public void stopStandIn() {
        stub.stop();
    }

    /** Signs in the sample publisher as "user" and a worker with this phone, online when asked; the worker is current. */
    private static void signIn(String workerPhone, boolean online) {
        ApiTest.signIn("13800000001", "user");
        ApiTest.signIn(workerPhone, "worker");
        // Only the online case makes this call; refusalsAreShown passes false so that its worker
        // starts offline.
        if (online) Api.request("POST", "/api/worker/online", Map.of("online", true));
        // Ends with the worker's session current, whichever session the sign-ins and the online
        // request left behind.
        Api.restoreSession("worker");
    }

    static JsonObject as(String role, String method, String path, Object body) {
        // The previous roleMode is saved so the finally block can restore it even when the request
        // throws; the caller's next steps keep the role they had.
        String was = Api.roleMode;
        Api.restoreSession(role);
        try {
            return Api.request(method, path, body);
        } finally {
            Api.restoreSession(was);
        }
    }

    /**
     * The session is switched before the activity is built so that its first load runs as that
     * role; the method returns only once d.order is filled in.
     */
    static DetailActivity open(String role, String orderId) throws InterruptedException {
        Api.restoreSession(role);
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("orderId", orderId)).setup().get();
        assertTrue(StandIn.until(() -> d.order != null));
        return d;
    }

    @Test public void workerTakesAnOpenOrder() throws Exception {
        signIn("13909020001", true);
        DetailActivity d = open("worker", "o-s1");
        // Before anyone accepts it, o-s1 shows 等待接单 to the worker.
        assertTrue(texts(d.getWindow().getDecorView()).contains("等待接单"));
        click(d.getWindow().getDecorView(), "立即抢单");
        // Taking the order needs confirmation in a second dialog, which is the latest dialog at
        // this point.
        click(dialog(), "确认接单");
        assertTrue(StandIn.until(() -> "抢单成功，请尽快联系对方".equals(ShadowToast.getTextOfLatestToast())));
        List<String> shown = texts(d.getWindow().getDecorView());
        assertTrue(shown.contains("已接单"));
        // The service is started first (服务中); then it can be finished.
        click(d.getWindow().getDecorView(), "开始服务");
        // 开始服务 moves the order to doing; the text checks run only once d.order reflects that
        // status.
        assertTrue(StandIn.until(() -> "doing".equals(d.order.status)));
        shown = texts(d.getWindow().getDecorView());
        assertTrue(shown.contains("服务进行中"));
        assertTrue(shown.contains("提交完工"));
        // The publisher's order now names this worker.
        JsonObject o = as("user", "GET", "/api/orders/o-s1", null);
        assertEquals("doing", o.get("status").getAsString());
        // Api.myId() runs after as has restored the worker session that open left current, so it
        // returns the worker's id.
        assertEquals(Api.myId(), o.getAsJsonObject("accepter").get("openid").getAsString());
    }

    @Test public void workerFinishesWithTheDoneCodeAndThePublisherConfirmsAndReviews() throws Exception {
        signIn("13909020002", true);
        // Sets up the order over the API as the worker: accept, start and a done photo. The photo
        // has to come first, because without it 提交完工 is refused, as refusalsAreShown checks.
        Api.request("POST", "/api/orders/o-s1/accept", new JsonObject());
        Api.request("POST", "/api/orders/o-s1/start", null);
        Api.request("POST", "/api/orders/o-s1/photos", Map.of("kind", "done", "url", stub.url() + "/files/done.jpg"));
        // The publisher's detail shows the completion code to hand to the worker.
        String code = as("user", "GET", "/api/orders/o-s1", null).get("doneCode").getAsString();
        // texts collects each view's text separately, so a single TextView must hold the whole
        // line: label, code and 复制 together.
        assertTrue(texts(open("user", "o-s1").getWindow().getDecorView()).contains("完成码 " + code + " 复制"));

        DetailActivity w = open("worker", "o-s1");
        click(w.getWindow().getDecorView(), "提交完工");
        Dialog pin = dialog();
        // typeCode fills the six single-digit boxes; the first press of btn_confirm only checks
        // the code, and the second press submits.
        typeCode(pin, code);
        pin.findViewById(R.id.btn_confirm).performClick();
        TextView status = pin.findViewById(R.id.tv_pin_status);
        assertTrue(StandIn.until(() -> "完成码正确，请确认服务已完成".equals(status.getText().toString())));
        pin.findViewById(R.id.btn_confirm).performClick();
        assertTrue(StandIn.until(() -> "confirming".equals(w.order.status)));
        // The toast is read after the status has changed to confirming, so it is the one the
        // submit produced.
        assertEquals("已提交，等待对方确认", ShadowToast.getTextOfLatestToast());

        DetailActivity u = open("user", "o-s1");
        click(u.getWindow().getDecorView(), "确认完成");
        // The 确认完成 button on the screen opens a dialog whose confirm button has the same text.
        click(dialog(), "确认完成");
        assertTrue(StandIn.until(() -> "done".equals(u.order.status)));
        click(u.getWindow().getDecorView(), "评价");
        Dialog review = dialog();
        click(review, "准时守约");
        byHint(review, "说说这次服务（选填）").setText("修得很快");
        click(review, "提交评价");
        // The review is stored on the order as userReview; the test polls for it through the
        // publisher's session.
        assertTrue(StandIn.until(() -> as("user", "GET", "/api/orders/o-s1", null).has("userReview")));
        JsonObject r = as("user", "GET", "/api/orders/o-s1", null).getAsJsonObject("userReview");
        assertEquals("修得很快", r.get("text").getAsString());
        assertEquals("准时守约", r.getAsJsonArray("tags").get(0).getAsString());
        // The invoice form and the invoice issued name one amount: the platform's fee on the order.
        click(u.getWindow().getDecorView(), "开发票");
        Dialog invoice = dialog();
        // The invoice amount is the platform fee: ¥8.00 on the ¥80.00 reward, the same fee the
        // worker's earnings lose below (80 − 8 = 72).
        assertTrue(StandIn.until(() -> find(invoice.getWindow().getDecorView(), "开票金额：平台信息服务费 ¥8.00") != null));
        byHint(invoice, "请输入发票抬头（个人姓名或单位全称）").setText("王女士");
        click(invoice, "提交开票申请");
        // After the request is submitted, the same dialog shows the amount of the issued invoice.
        assertTrue(StandIn.until(() -> find(invoice.getWindow().getDecorView(), "开票金额：¥8.00") != null));
        // The worker's own list (the main screen's 订单 page for a worker) has it under 已完成, paid the reward less the fee.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The session is switched to the worker before showTabFragment(1), so the order tab is
        // shown under the worker's session.
        Api.restoreSession("worker");
        main.showTabFragment(1);
        OrderListFragment list = main.orderListFragment;
        assertTrue(StandIn.until(() -> list.loader != null && !list.loader.loading));
        list.stateTabs[1].performClick();
        // stateTabs[1] is the 已完成 tab; the wait ends once that tab has loaded and lists exactly
        // one order, o-s1.
        assertTrue(StandIn.until(() -> list.showingCompleted && !list.loader.loading && list.adapter.getItemCount() == 1));
        assertEquals("1", list.doneView.getText().toString());
        // Earnings are the ¥80 reward less the ¥8 fee, shown without decimals as ¥72.
        assertEquals("¥72", list.earningsView.getText().toString());
        // The worker's 费用明细 reads each label on the left of its own amount.
        click(open("worker", "o-s1").getWindow().getDecorView(), "费用明细");
        View sheet = dialog().getWindow().getDecorView();
        for (String[] row : new String[][]{{"服务报酬", "¥80.00"}, {"实际到手", "¥72.00"}}) {
            Rect label = Screens.visibleRect(Screens.text(sheet, row[0])), amount = Screens.visibleRect(Screens.text(sheet, row[1]));
            // A label passes when its right edge is at or left of the amount's left edge and the
            // two rects overlap vertically, which means they sit on one line.
            assertTrue(row[0], label.right <= amount.left && label.top < amount.bottom && amount.top < label.bottom);
        }
    }

    @Test public void errandTakesThePickupAndDeliveryCodes() throws Exception {
        signIn("13909020003", true);
        // o-s4 is accepted as the worker through the API; after that, the publisher's detail shows
        // both codes.
        Api.request("POST", "/api/orders/o-s4/accept", new JsonObject());
        JsonObject codes = as("user", "GET", "/api/orders/o-s4", null);
        List<String> shown = texts(open("user", "o-s4").getWindow().getDecorView());
        // As with the completion code, each code line must be one TextView holding label, code and
        // 复制.
        assertTrue(shown.contains("取件码 " + codes.get("pickupCode").getAsString() + " 复制") && shown.contains("送件码 " + codes.get("deliverCode").getAsString() + " 复制"));

        DetailActivity w = open("worker", "o-s4");
        click(w.getWindow().getDecorView(), "取件 / 送达");
        Dialog pickup = dialog();
        assertNotNull(find(pickup.getWindow().getDecorView(), "取件码核验"));
        ((EditText) first(pickup.getWindow().getDecorView(), EditText.class)).setText(codes.get("pickupCode").getAsString());
        click(pickup, "验证取件码");
        // A correct pickup code keeps the order in doing and sets deliveringAt.
        assertTrue(StandIn.until(() -> "doing".equals(w.order.status) && w.order.deliveringAt > 0));

        // The photos are added through the API, and 刷新 reloads the order, so the second tap on 取件
        // / 送达 opens the delivery check instead of the pickup check.
        Api.request("POST", "/api/orders/o-s4/photos", Map.of("kind", "pickup", "url", stub.url() + "/files/p.jpg"));
        Api.request("POST", "/api/orders/o-s4/photos", Map.of("kind", "deliver", "url", stub.url() + "/files/d.jpg"));
        click(w.getWindow().getDecorView(), "刷新");
        assertTrue(StandIn.until(() -> w.order.deliverPhotos != null));
        click(w.getWindow().getDecorView(), "取件 / 送达");
        Dialog deliver = dialog();
        assertNotNull(find(deliver.getWindow().getDecorView(), "送件码核验"));
        ((EditText) first(deliver.getWindow().getDecorView(), EditText.class)).setText(codes.get("deliverCode").getAsString());
        click(deliver, "验证送件码");
        // A correct delivery code moves the order to confirming, on the worker's screen and on the
        // server alike.
        assertTrue(StandIn.until(() -> "confirming".equals(w.order.status)));
        assertEquals("confirming", as("user", "GET", "/api/orders/o-s4", null).get("status").getAsString());
    }

    /** A 帮送 errand the user publishes (as a quote request here) is a pickup and delivery from the start. */
    @Test public void aPublishedErrandIsAPickupAndDelivery() throws Exception {
        signIn("13909020007", true);
        // Posted as the user with a toLocation and bidding pricing; the worker then bids 30 and
        // the user selects that bid before the detail screen is opened.
        String id = as("user", "POST", "/api/orders", Map.of("title", "跑腿代办 · 帮送", "pricingMode", "bidding", "cat1Id", 1, "cat2Id", 1,
                "location", "黄浦区人民大道 200 号", "toLocation", "静安区南京西路 1686 号")).get("id").getAsString();
        // Posting a bid returns the order with its bids; the first entry is this worker's only
        // bid.
        String bid = Api.request("POST", "/api/orders/" + id + "/bids", Map.of("price", 30)).getAsJsonArray("bids").get(0).getAsJsonObject().get("id").getAsString();
        as("user", "POST", "/api/orders/" + id + "/bids/" + bid + "/select", null);
        List<String> shown = texts(open("user", id).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("取件地址：黄浦区人民大道 200 号") && shown.contains("修改送达地址")
                && shown.stream().anyMatch(t -> t.startsWith("取件码 ")) && shown.stream().anyMatch(t -> t.startsWith("送件码 ")));
    }

    @Test public void workerAsksForANewPriceAndThePublisherAgrees() throws Exception {
        signIn("13909020004", true);
        Api.request("POST", "/api/orders/o-s1/accept", new JsonObject());
        DetailActivity w = open("worker", "o-s1");
        click(w.getWindow().getDecorView(), "更多操作");
        click(dialog(), "申请改价");
        Dialog form = dialog();
        // The fields are found by their exact hint texts.
        EditText price = byHint(form, "新的订单金额（元）");
        EditText reason = byHint(form, "改价原因（2–100 字，如：现场工作量超出描述）");
        // The form refuses the current price and a reason under two characters.
        price.setText("80");
        reason.setText("现场需更换电容");
        click(form, "提交");
        assertEquals("新价格与当前价格相同，无需改价", ShadowToast.getTextOfLatestToast());
        price.setText("100");
        reason.setText("换");
        click(form, "提交");
        assertEquals("请填写 2–100 字的改价原因", ShadowToast.getTextOfLatestToast());
        reason.setText("现场需更换电容");
        click(form, "提交");
        // The third submit passes both checks, and the request then appears on w.order.
        assertTrue(StandIn.until(() -> w.order.priceChangeRequest != null));
        assertTrue(texts(w.getWindow().getDecorView()).contains("等待用户确认"));

        DetailActivity u = open("user", "o-s1");
        assertTrue(texts(u.getWindow().getDecorView()).contains("改价申请"));
        click(u.getWindow().getDecorView(), "同意改价");
        click(dialog(), "同意");
        // Agreeing sets the reward to the requested 100 on the publisher's screen and, checked
        // next, on the worker's side of the server.
        assertTrue(StandIn.until(() -> u.order.reward != null && u.order.reward == 100.0));
        assertEquals(100.0, as("worker", "GET", "/api/orders/o-s1", null).get("reward").getAsDouble(), 0.001);
    }

    @Test public void publisherCancelsAnUnpaidOrderAndPicksABidUpToPayment() throws Exception {
        signIn("13909020005", true);
        JsonObject fixed = new JsonObject();
        fixed.addProperty("title", "更换卫生间水龙头");
        fixed.addProperty("reward", 50);
        fixed.addProperty("cat1Id", 4);
        fixed.addProperty("cat2Id", 8);
        // A fixed-price order posted by the user stays unpaid, so the cancellation quote shows no
        // penalty and no refund.
        String fixedId = as("user", "POST", "/api/orders", fixed).get("id").getAsString();
        DetailActivity u = open("user", fixedId);
        click(u.getWindow().getDecorView(), "取消订单");
        // The cancellation quote arrives as a dialog after a backend answer, so the test waits for
        // it by its button text.
        Dialog quote = awaitDialog("确认取消");
        assertNotNull(find(quote.getWindow().getDecorView(), "当前节点：待支付\n责任方：无\n违约金：无\n退款：未支付，无需退款"));
        click(quote, "确认取消");
        assertTrue(StandIn.until(() -> "cancelled".equals(u.order.status)));
        // Once an order is cancelled, the screen offers 申诉.
        assertTrue(texts(u.getWindow().getDecorView()).contains("申诉"));

        // A bidding order: the worker quotes, the publisher picks the quote, and payment cannot be made.
        JsonObject bidding = new JsonObject();
        bidding.addProperty("title", "全屋窗帘清洗");
        bidding.addProperty("pricingMode", "bidding");
        bidding.addProperty("cat1Id", 2);
        bidding.addProperty("cat2Id", 5);
        String bidId = as("user", "POST", "/api/orders", bidding).get("id").getAsString();
        DetailActivity w = open("worker", bidId);
        click(w.getWindow().getDecorView(), "立即报价");
        Dialog quoteForm = dialog();
        byHint(quoteForm, "请输入报价金额（元）").setText("150");
        click(quoteForm, "提交报价");
        assertTrue(StandIn.until(() -> w.order.bids != null && !w.order.bids.isEmpty()));
        // A changed quote replaces the worker's first one.
        click(w.getWindow().getDecorView(), "修改报价");
        Dialog change = dialog();
        byHint(change, "请输入报价金额（元）").setText("130");
        click(change, "确认修改");
        // Changing the quote edits the worker's bid in place: the list still holds one bid, now
        // priced 130.
        assertTrue(StandIn.until(() -> w.order.bids.get(0).price == 130));
        assertEquals(1, as("user", "GET", "/api/orders/" + bidId, null).getAsJsonArray("bids").size());

        // The app's start loads the feature switches; with order_pay on, picking a quote asks for payment.
        Api.restoreSession("user");
        // Building MainActivity under the user session loads the feature switches into
        // CallbackRegistry; the test then waits until order_pay reads as enabled.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(StandIn.until(() -> CallbackRegistry.isEnabled("order_pay")));
        // A tip added while quotes come in is asked for on top of the picked quote.
        as("user", "POST", "/api/orders/" + bidId + "/tip", Map.of("tip", 8));
        DetailActivity p = open("user", bidId);
        click(p.getWindow().getDecorView(), "选择 TA");
        click(dialog(), "确认选择");
        assertTrue(StandIn.until(() -> "unpaid".equals(p.order.status)));
        click(p.getWindow().getDecorView(), "去支付");
        // The amount to pay is the picked quote plus the tip: 130 + 8 = 138.
        assertEquals("138", ((TextView) dialog().findViewById(R.id.pay_amount)).getText().toString());
        TextView pay = dialog().findViewById(R.id.pay_submit);
        // Payment itself stays closed: the submit button says so and is disabled.
        assertEquals("官方支付暂未开放", pay.getText().toString());
        assertFalse(pay.isEnabled());
    }

    @Test public void refusalsAreShown() throws Exception {
        // Offline, the worker cannot take the order and is told to go online.
        signIn("13909020006", false);
        DetailActivity d = open("worker", "o-s1");
        click(d.getWindow().getDecorView(), "立即抢单");
        click(dialog(), "确认接单");
        // Offline, the accept attempt ends in a dialog containing 请先上线开工, and the order stays
        // open.
        awaitDialog("请先上线开工");
        assertEquals("open", d.order.status);

        // Online and accepted, the work cannot be submitted without a completion photo.
        Api.request("POST", "/api/worker/online", Map.of("online", true));
        Api.request("POST", "/api/orders/o-s1/accept", new JsonObject());
        Api.request("POST", "/api/orders/o-s1/start", null);
        DetailActivity w = open("worker", "o-s1");
        click(w.getWindow().getDecorView(), "提交完工");
        // Without a done photo, a toast stops the submit before any code dialog opens.
        assertEquals("请先上传至少 1 张完工照片，再提交完工", ShadowToast.getTextOfLatestToast());

        // With the photo, a short code and a wrong code are refused and shown; the order stays in service.
        Api.request("POST", "/api/orders/o-s1/photos", Map.of("kind", "done", "url", stub.url() + "/files/done.jpg"));
        click(w.getWindow().getDecorView(), "刷新");
        // Refreshing reloads the order so that the photo uploaded through the API shows up in
        // donePhotos.
        assertTrue(StandIn.until(() -> w.order.donePhotos != null));
        click(w.getWindow().getDecorView(), "提交完工");
        Dialog pin = dialog();
        TextView status = pin.findViewById(R.id.tv_pin_status);
        typeCode(pin, "12");
        pin.findViewById(R.id.btn_confirm).performClick();
        // Two digits fail the six-digit length check, and the message can be read straight away,
        // without waiting for the server.
        assertEquals("请输入 6 位数字完成码", status.getText().toString());
        String code = as("user", "GET", "/api/orders/o-s1", null).get("doneCode").getAsString();
        // A six-digit code that cannot be right: 000000, or 111111 when the real code is 000000.
        typeCode(pin, code.equals("000000") ? "111111" : "000000");
        pin.findViewById(R.id.btn_confirm).performClick();
        assertTrue(StandIn.until(() -> "核验码不正确".equals(status.getText().toString())));
        assertEquals(View.VISIBLE, status.getVisibility());
        // The wrong code leaves the order in doing on the server.
        assertEquals("doing", as("user", "GET", "/api/orders/o-s1", null).get("status").getAsString());
    }

    // ---- views ----

    private static void typeCode(Dialog pin, String code) {
        // The boxes are looked up by the resource names et_code_0 to et_code_5; boxes past the
        // code's length are cleared, so 12 leaves the last four boxes empty.
        for (int i = 0; i < 6; i++) {
            EditText field = pin.findViewById(pin.getContext().getResources().getIdentifier("et_code_" + i, "id", pin.getContext().getPackageName()));
            field.setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
    }

    /** The dialog on top once it shows text (dialogs opened by an answer of the stand-in come a moment later). */
    static Dialog awaitDialog(String text) throws InterruptedException {
        // The latest dialog must be showing and must contain the text exactly, counting only
        // visible views; the whole condition goes through StandIn.until.
        assertTrue("no dialog with \"" + text + "\"", StandIn.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null));
        return ShadowDialog.getLatestDialog();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Unlike awaitDialog, this does not wait: it takes whatever dialog was shown last.
        assertNotNull(d);
        return d;
    }

    static void click(Dialog d, String text) {
        click(d.getWindow().getDecorView(), text);
    }

    /** Clicks the text, or the row around it that takes the click (a list's row). */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" on screen", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static TextView find(View v, String text) {
        // A view that is not VISIBLE prunes its whole subtree; the search goes depth first,
        // matches exactly, and the first match wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    static EditText byHint(Dialog d, String hint) {
        List<View> all = new ArrayList<>();
        views(d.getWindow().getDecorView(), all);
        // String.valueOf turns a missing hint into the text null, so a field without a hint never
        // matches the hint asked for.
        for (View v : all) if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) return (EditText) v;
        throw new AssertionError("no field \"" + hint + "\"");
    }

    private static View first(View root, Class<?> type) {
        List<View> all = new ArrayList<>();
        views(root, all);
        for (View v : all) if (type.isInstance(v)) return v;
        throw new AssertionError("no " + type.getSimpleName());
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        List<View> all = new ArrayList<>();
        views(root, all);
        // Every TextView counts, including buttons and EditTexts, and each contributes exactly one
        // entry.
        for (View v : all) if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        return out;
    }

    private static void views(View v, List<View> out) {
        // INVISIBLE and GONE views are skipped together with everything under them; the order is
        // depth first, with each parent before its children.
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
    }
}
