/*
 * Covers the worker's mine tab (WorkerUi.start with tab 3) and each screen it opens, checking both
 * what the screen shows and what the backend or Prefs then hold. Tests that need a settled order
 * or a fresh wallet first call WorkerUi.ownStandIn(), most of them followed by
 * finishSampleOrder(); these leave the worker signed in with o-s1 finished and reviewed, and the
 * @After closeOwn() stops that server. Most steps tap by visible text with WorkerUi.tap, then wait
 * with StandIn.until for the screen or the backend to change before asserting.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import app.grab.WorkerUi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.Screens;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.zennerix.app.ui.my.ClaimActivity;
import com.zennerix.app.ui.my.IncomeActivity;
import com.zennerix.app.ui.my.MyReviewsActivity;
import com.zennerix.app.ui.my.NoticesActivity;
import com.zennerix.app.ui.my.SettingsActivity;
import com.zennerix.app.ui.my.ShopActivity;
import com.zennerix.app.ui.my.SkillActivity;
import com.zennerix.app.ui.my.SkillDetailActivity;
import com.zennerix.app.ui.my.TrainingActivity;
import com.zennerix.app.ui.skill.SkillSelectActivity;
import com.zennerix.app.ui.wallet.WalletActivity;
import com.zennerix.app.ui.worker.WorkerProfileActivity;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The worker's mine tab and the screens it opens: skills and grab settings, training, settings, income, reviews, wallet, claims. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class MineTest {
    @After public void closeOwn() {
        WorkerUi.closeOwn();
    }

    /**
     * Returns the worker's saved skill categories from the backend's filters. They are compared as
     * JSON text, such as [3,4].
     */
    private static JsonArray chosenCats() {
        return Api.workerFilters().getAsJsonArray("selected");
    }

    @Test public void skillCategoriesAndGrabSettingsAreSaved() throws Exception {
        MainActivity main = WorkerUi.start("13981000201", 3);
        WorkerUi.tap(main, "我的技能类目");
        SkillSelectActivity skills = WorkerUi.next(SkillSelectActivity.class);
        WorkerUi.tap(skills, "家电维修");
        WorkerUi.tap(skills, "水电安装");
        // After two taps the button counts both picks: 已选 2/6.
        assertEquals("已选 2/6 · 确认", skills.confirmBtn.getText().toString());
        skills.confirmBtn.performClick();
        StandIn.until(skills::isFinishing);
        assertTrue(skills.isFinishing());
        // Once the screen finishes, the backend's selected list must be exactly [3,4], the two
        // names tapped above.
        assertEquals("[3,4]", chosenCats().toString());

        WorkerUi.tap(main, "接单设置");
        GrabSettingsActivity settings = WorkerUi.next(GrabSettingsActivity.class);
        // A reward limit must be a number.
        WorkerUi.tap(settings, "最低报酬");
        Dialog input = WorkerUi.dialog();
        ((EditText) input.findViewById(R.id.descInput)).setText("abc");
        // The input "abc" is not a number, so it must be rejected with a message and leave the
        // floor at 不限.
        input.findViewById(R.id.submit).performClick();
        assertTrue(WorkerUi.texts(settings).contains("请输入有效的数字"));
        assertEquals("不限", settings.minPriceView.getText().toString());

        // 清空 comes before the single pick, so the saved set holds only that category, id 2, as
        // checked below.
        WorkerUi.tap(settings, "清空");
        WorkerUi.tap(settings, "家政保洁");
        WorkerUi.tap(settings, "仅看技能匹配的订单");
        assertEquals("已开启", settings.skillStatusView.getText().toString());
        WorkerUi.tap(settings, "最低报酬");
        ((EditText) WorkerUi.dialog().findViewById(R.id.descInput)).setText("20");
        WorkerUi.dialog().findViewById(R.id.submit).performClick();
        WorkerUi.tap(settings, "仅看预约单");
        WorkerUi.tap(settings, "保存");
        StandIn.until(settings::isFinishing);
        assertTrue(WorkerUi.texts(settings).contains("接单偏好已保存"));
        // The category set and the skill-only flag are read from Prefs on the device. The floor
        // and the booking flag are checked on the reopened screen.
        assertEquals(Set.of("2"), Prefs.get().getGrabCatIds());
        assertTrue(Prefs.get().isGrabSkillOnly());
        // The skills stay as chosen; the settings read back as saved when the screen opens again.
        assertEquals("[3,4]", chosenCats().toString());
        WorkerUi.tap(main, "接单设置");
        GrabSettingsActivity again = WorkerUi.next(GrabSettingsActivity.class);
        // The reopened screen fills its views after loading, so the test waits for minPriceView.
        // The 20 entered earlier reads as ¥20.00 起.
        StandIn.until(() -> "¥20.00 起".contentEquals(again.minPriceView.getText()));
        assertEquals("¥20.00 起", again.minPriceView.getText().toString());
        assertEquals("已开启", again.bookedView.getText().toString());
    }

    @Test public void theHomeAddressIsPickedFromThePlacesNearby() throws Exception {
        MainActivity main = WorkerUi.start("13981000208", 3);
        WorkerUi.tap(main, "接单设置");
        GrabSettingsActivity settings = WorkerUi.next(GrabSettingsActivity.class);
        WorkerUi.tap(settings, "家庭地址（收工顺路单）");
        // Tapping the locate entry and then simulating a location at 31.23, 121.47 makes the
        // dialog list nearby places. The wait is for its 选择家庭地址 heading.
        Screens.tap(WorkerUi.dialog().getWindow().getDecorView(), "定位选择附近地点");
        WorkerUi.locate();
        StandIn.until(() -> WorkerUi.texts(WorkerUi.dialog()).contains("选择家庭地址"));
        String shown = WorkerUi.texts(WorkerUi.dialog());
        // Each place row appears in texts() as name, kind and distance on separate lines.
        assertTrue(shown, shown.contains("人民广场\n地标\n○ 约 311 米"));
        Screens.tap(WorkerUi.dialog().getWindow().getDecorView(), "人民广场");
        StandIn.until(() -> settings.homeView.getText().toString().startsWith("已设置 · 附近"));
        // The saved latitude is the chosen place's, 31.2317, not the device's 31.23.
        assertEquals(31.2317, settings.latitude, 1e-6);
    }

    /** The saved 接单设置 shape the hall: 家庭地址's count keeps to the reward floor and the distance from home. */
    @Test public void theSavedGrabSettingsShapeTheHall() throws Exception {
        MainActivity main = WorkerUi.start("13981000209", 3);
        WorkerUi.tap(main, "接单设置");
        GrabSettingsActivity settings = WorkerUi.next(GrabSettingsActivity.class);
        WorkerUi.tap(settings, "最低报酬");
        ((EditText) WorkerUi.dialog().findViewById(R.id.descInput)).setText("30");
        WorkerUi.dialog().findViewById(R.id.submit).performClick();
        WorkerUi.tap(settings, "最大接单距离");
        ((EditText) WorkerUi.dialog().findViewById(R.id.descInput)).setText("1");
        WorkerUi.dialog().findViewById(R.id.submit).performClick();
        WorkerUi.tap(settings, "家庭地址（收工顺路单）");
        Screens.tap(WorkerUi.dialog().getWindow().getDecorView(), "定位选择附近地点");
        WorkerUi.locate();
        StandIn.until(() -> WorkerUi.texts(WorkerUi.dialog()).contains("选择家庭地址"));
        Screens.tap(WorkerUi.dialog().getWindow().getDecorView(), "人民广场");
        // Floor, distance and home are saved together. The count is then read from a newly opened
        // screen, not from the one that saved.
        WorkerUi.tap(settings, "保存");
        StandIn.until(settings::isFinishing);
        WorkerUi.tap(main, "接单设置");
        GrabSettingsActivity again = WorkerUi.next(GrabSettingsActivity.class);
        // Of the four seed orders, the ¥60 one 0.3 km from 人民广场 alone: ¥25 is under the floor, ¥80 lies 1.3 km off.
        StandIn.until(() -> again.homeView.getText().toString().startsWith("已设置 · 附近"));
        assertEquals("已设置 · 附近 1 单", again.homeView.getText().toString());
    }

    @Test public void aNewAvatarShowsOnTheMineTab() throws Exception {
        MainActivity main = WorkerUi.start("13981000207", 3);
        // Tapping the masked phone label starts a picker for a result, which is captured as pick.
        WorkerUi.tap(main, "139****0207");
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/external/images/1");
        // The content resolver gets a three-byte stream for the URI. receiveResult then returns
        // RESULT_OK with that URI as the picked image.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The avatar sits in the first child of the label's grandparent, and that child must
        // become an ImageView.
        StandIn.until(() -> ((ViewGroup) WorkerUi.find(main.getWindow().getDecorView(), "139****0207").getParent().getParent()).getChildAt(0) instanceof ImageView);
        assertTrue(((ViewGroup) WorkerUi.find(main.getWindow().getDecorView(), "139****0207").getParent().getParent()).getChildAt(0) instanceof ImageView);
    }

    @Test public void trainingIsCompletedAfterReadingAndLessonsOpen() throws Exception {
        MainActivity main = WorkerUi.start("13981000202", 3);
        WorkerUi.tap(main, "师傅培训");
        TrainingActivity training = WorkerUi.next(TrainingActivity.class);
        StandIn.until(() -> WorkerUi.texts(training).contains("必修课进度 0/2"));
        WorkerUi.tap(training, "平台规则与资金托管");
        Dialog course = WorkerUi.dialog();
        WorkerUi.settle();
        // Right after the course dialog opens it shows a countdown, so the course cannot be
        // completed yet.
        assertTrue(WorkerUi.texts(course), WorkerUi.texts(course).contains("秒后可完成学习"));
        // Idling the main looper for five minutes moves Robolectric's clock past the countdown, so
        // 我已学完 can complete the course.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        WorkerUi.tap(course, "我已学完");
        // One required course is now done out of two, so the progress goes from 0/2 to 1/2.
        StandIn.until(() -> WorkerUi.texts(training).contains("必修课进度 1/2"));
        assertTrue(WorkerUi.texts(training), WorkerUi.texts(training).contains("必修课进度 1/2"));

        // Lessons open from the same tab, first the list and then a lesson whose body must contain
        // 滤网.
        WorkerUi.tap(main, "技能学堂");
        SkillActivity school = WorkerUi.next(SkillActivity.class);
        StandIn.until(() -> WorkerUi.texts(school).contains("空调不制冷排查"));
        WorkerUi.tap(school, "空调不制冷排查");
        SkillDetailActivity lesson = WorkerUi.next(SkillDetailActivity.class);
        StandIn.until(() -> WorkerUi.texts(lesson).contains("空调不制冷排查"));
        assertTrue(WorkerUi.texts(lesson), WorkerUi.texts(lesson).contains("滤网"));
    }

    @Test public void notificationPreferencesAreSaved() throws Exception {
        MainActivity main = WorkerUi.start("13981000203", 3);
        WorkerUi.tap(main, "设置");
        SettingsActivity settings = WorkerUi.next(SettingsActivity.class);
        WorkerUi.tap(settings, "消息接收偏好");
        StandIn.until(() -> WorkerUi.dialog() != null && WorkerUi.texts(WorkerUi.dialog()).contains("营销与活动消息"));
        Dialog prefs = WorkerUi.dialog();
        // Toggling 营销与活动消息 from its starting state and saving must store marketing as false and
        // leave quiet as true.
        WorkerUi.tap(prefs, "营销与活动消息");
        WorkerUi.tap(prefs, "保存");
        // The backend is polled until the saved prefs include a marketing key.
        StandIn.until(() -> Api.request("GET", "/api/me/notify-prefs", null).getAsJsonObject("prefs").has("marketing"));
        JsonObject saved = Api.request("GET", "/api/me/notify-prefs", null).getAsJsonObject("prefs");
        assertEquals(false, saved.get("marketing").getAsBoolean());
        assertEquals(true, saved.get("quiet").getAsBoolean());
    }

    @Test public void loggingOutEndsTheSessionOnTheBackendToo() throws Exception {
        MainActivity main = WorkerUi.start("13981000207", 3);
        // The token is read before logging out; it is needed again below.
        String token = Prefs.get().token("worker");
        WorkerUi.tap(main, "设置");
        SettingsActivity settings = WorkerUi.next(SettingsActivity.class);
        WorkerUi.tap(settings, "退出登录");
        WorkerUi.tap(WorkerUi.dialog(), "退出");
        // Checked straight after the confirm tap: the screen is finishing and Api holds no worker
        // session.
        assertTrue(settings.isFinishing() && !Api.hasSession("worker"));
        // The old token, were it kept, no longer answers.
        Prefs.get().setSession("worker", token, "");
        // A null answer or an ApiException with status 401 counts as refused. Any other status
        // returns false, so until keeps asking.
        assertTrue(StandIn.until(() -> {
            try {
                return Api.request("GET", "/api/me", null) == null;
            } catch (Api.ApiException e) {
                return e.status == 401;
            }
        }));
    }

    @Test public void aFinishedOrderShowsInIncomeReviewsNoticesWalletAndProfile() throws Exception {
        WorkerUi.ownStandIn();
        WorkerUi.finishSampleOrder("13981000204", "o-s1", 5, "准时上门，修得很好");
        MainActivity main = WorkerUi.start("13981000204", 3);
        WorkerUi.tap(main, "收入明细");
        IncomeActivity income = WorkerUi.next(IncomeActivity.class);
        StandIn.until(() -> WorkerUi.texts(income).contains("¥72.00"));
        // Worked example for the single finished order: a base fee of +¥72.00 plus a ¥2.00
        // incentive gives 累计收入 ¥74.00.
        String shown = WorkerUi.texts(income);
        // The order's pay less the 10% fee, and the per-order incentive on top.
        assertTrue(shown, shown.contains("完成订单\n1 单") && shown.contains("基础单费\n+¥72.00") && shown.contains("累计收入\n¥74.00"));

        WorkerUi.tap(main, "我的评价");
        MyReviewsActivity reviews = WorkerUi.next(MyReviewsActivity.class);
        StandIn.until(() -> WorkerUi.texts(reviews).contains("准时上门，修得很好"));
        assertTrue(WorkerUi.texts(reviews).contains("准时上门，修得很好"));
        // An appeal to hide it: the list is loaded again and shows the appeal in place of the button.
        WorkerUi.tap(reviews, "申诉隐藏");
        ((EditText) ((android.view.ViewGroup) WorkerUi.dialog().findViewById(android.R.id.custom)).getChildAt(0)).setText("用户评价与实际服务不符");
        // The appeal reason is typed into the first child of the dialog's android.R.id.custom
        // frame, which is cast to an EditText.
        WorkerUi.tap(WorkerUi.dialog(), "提交");
        StandIn.until(() -> WorkerUi.texts(reviews).contains("申诉处理中"));
        // After the reload, the button label must be gone and the appeal status must be shown in
        // its place.
        assertTrue(WorkerUi.texts(reviews), WorkerUi.texts(reviews).contains("申诉处理中") && !WorkerUi.texts(reviews).contains("申诉隐藏"));

        WorkerUi.tap(main, "消息通知");
        NoticesActivity notices = WorkerUi.next(NoticesActivity.class);
        StandIn.until(() -> WorkerUi.texts(notices).contains("订单已结算"));
        // This notice writes the reward with one decimal, ¥72.0, while the other screens show
        // ¥72.00.
        assertTrue(WorkerUi.texts(notices), WorkerUi.texts(notices).contains("报酬 ¥72.0 已到账"));
        // Opening the notices screen must bring the backend's unread count down to 0.
        StandIn.until(() -> Api.request("GET", "/api/notices", null).get("unread").getAsInt() == 0);
        assertEquals(0, Api.request("GET", "/api/notices", null).get("unread").getAsInt());

        WorkerUi.tap(main, "钱包");
        WalletActivity wallet = WorkerUi.next(WalletActivity.class);
        // The test waits until wallet.balance is non-negative before reading the screen. The
        // balance line shows the 74.00 total, while the order line shows +¥72.00.
        StandIn.until(() -> wallet.balance >= 0);
        shown = WorkerUi.texts(wallet);
        assertTrue(shown, shown.contains("历史余额（元） 74.00") && shown.contains("订单收入：空调不制冷，上门检修\n") && shown.contains("+ ¥72.00"));

        // The publisher opens the worker's page from the order (the Intent the detail screen builds).
        String workerId = Api.me.openid;
        Api.restoreSession("user");
        // The profile is opened directly with the workerId extra, under the publisher's session.
        WorkerProfileActivity profile = Robolectric.buildActivity(WorkerProfileActivity.class,
                new Intent(main, WorkerProfileActivity.class).putExtra("workerId", workerId)).setup().get();
        StandIn.until(() -> WorkerUi.texts(profile).contains("准时上门，修得很好"));
        assertTrue(WorkerUi.texts(profile), WorkerUi.texts(profile).contains("准时上门，修得很好"));
        // The worker's position is not known: no distance and no spot.
        assertFalse(WorkerUi.texts(profile), WorkerUi.texts(profile).contains("距你") || WorkerUi.texts(profile).contains("常驻"));
    }

    @Test public void aDepositRefundGoesToTheBalance() throws Exception {
        WorkerUi.ownStandIn();
        // The sample worker has paid the ¥200 deposit.
        MainActivity main = WorkerUi.start("13800000002", 3);
        WorkerUi.tap(main, "保证金");
        StandIn.until(() -> WorkerUi.texts(WorkerUi.dialog()).contains("退回保证金"));
        WorkerUi.tap(WorkerUi.dialog(), "退回保证金");
        WorkerUi.tap(WorkerUi.dialog(), "确认退回");
        // The whole ¥200.00 refund goes to the balance, and the wallet then reads 200.00.
        StandIn.until(() -> WorkerUi.texts(main).contains("已退回 ¥200.00 到余额"));
        WorkerUi.tap(main, "钱包");
        WalletActivity wallet = WorkerUi.next(WalletActivity.class);
        StandIn.until(() -> wallet.balance >= 0);
        assertTrue(WorkerUi.texts(wallet), WorkerUi.texts(wallet).contains("历史余额（元） 200.00"));

        // With the backend out of reach, the wallet says so and shows no balance or totals.
        String api = System.getProperty("zennerix.api");
        // The API address is pointed at port 9 on loopback so every call fails. The saved address
        // is put back in finally, so a failing assertion does not leave later tests on that
        // address.
        System.setProperty("zennerix.api", "http://127.0.0.1:9");
        try {
            WorkerUi.tap(main, "钱包");
            WalletActivity offline = WorkerUi.next(WalletActivity.class);
            StandIn.until(() -> WorkerUi.texts(offline).contains("网络异常"));
            String shown = WorkerUi.texts(offline);
            // A label followed straight by a newline has no amount next to it; compare the 200.00
            // shown on the same line above.
            assertTrue(shown, shown.contains("网络异常") && shown.contains("历史余额（元）\n") && shown.contains("累计在线支付\n"));
        } finally {
            System.setProperty("zennerix.api", api);
        }
    }

    @Test public void withdrawalIsRefusedByThePayoutStandIn() throws Exception {
        WorkerUi.ownStandIn();
        WorkerUi.finishSampleOrder("13981000205", "o-s1", 5, "好");
        MainActivity main = WorkerUi.start("13981000205", 3);
        WorkerUi.tap(main, "钱包");
        WalletActivity wallet = WorkerUi.next(WalletActivity.class);
        StandIn.until(() -> wallet.balance >= 0);
        // The screen hides its withdraw button (wallet payments are off); its listener is still the app's path.
        wallet.findViewById(R.id.btnRecharge).performClick();
        // 100 is more than the ¥74 balance and must fail with 可提现余额不足. The later 50 fits the
        // balance, reaches the payout step, and fails with 未发生出款.
        withdraw(wallet, "100");
        StandIn.until(() -> WorkerUi.texts(WorkerUi.dialog()).contains("提现失败"));
        assertTrue(WorkerUi.texts(WorkerUi.dialog()).contains("可提现余额不足"));
        WorkerUi.dialog().dismiss();

        wallet.findViewById(R.id.btnRecharge).performClick();
        withdraw(wallet, "50");
        StandIn.until(() -> WorkerUi.texts(WorkerUi.dialog()).contains("提现失败"));
        assertTrue(WorkerUi.texts(WorkerUi.dialog()).contains("未发生出款"));
        // The balance is still 74 after both failed withdrawals.
        assertEquals(74, Api.request("GET", "/api/wallet", null).getAsJsonObject("wallet").get("balance").getAsDouble(), 0);
    }

    /**
     * Fills in the amount in the latest dialog and submits it, picks 支付宝 in the next dialog, then
     * confirms in the one after. It settles between steps so each dialog is up before it is
     * tapped.
     */
    private static void withdraw(WalletActivity wallet, String amount) throws Exception {
        Dialog ask = WorkerUi.dialog();
        ((EditText) ask.findViewById(R.id.input)).setText(amount);
        ask.findViewById(R.id.submit).performClick();
        WorkerUi.settle();
        WorkerUi.tap(WorkerUi.dialog(), "支付宝");
        WorkerUi.settle();
        WorkerUi.tap(WorkerUi.dialog(), "确认提现");
    }

    @Test public void aClaimNeedsInsuranceAnOrderAReasonAndAnAmount() throws Exception {
        WorkerUi.ownStandIn();
        WorkerUi.finishSampleOrder("13981000206", "o-s1", 4, "不错");
        MainActivity main = WorkerUi.start("13981000206", 3);
        WorkerUi.tap(main, "师傅商城");
        ShopActivity shop = WorkerUi.next(ShopActivity.class);
        StandIn.until(() -> WorkerUi.texts(shop).contains("尚未投保"));
        // Claims open once a policy is bought from the balance.
        WorkerUi.tap(shop, "购买");
        WorkerUi.tap(WorkerUi.dialog(), "确认购买");
        // The wait looks for the view itself, since 申请理赔 can only be tapped once the purchase has
        // gone through.
        StandIn.until(() -> WorkerUi.find(shop.getWindow().getDecorView(), "申请理赔") != null);
        WorkerUi.tap(shop, "申请理赔");
        ClaimActivity claim = WorkerUi.next(ClaimActivity.class);
        // The claim screen must list the finished order o-s1 before it can be picked.
        StandIn.until(() -> WorkerUi.texts(claim).contains("o-s1"));
        // The checks run in this order: with nothing picked, the message is 请选择要理赔的订单; with o-s1
        // picked and the two-character reason 摔坏, the five-character rule applies; a longer reason
        // with amount 0 gives 请填写理赔金额; amount 30 then submits.
        WorkerUi.tap(claim, "提交理赔");
        assertTrue(WorkerUi.texts(claim).contains("请选择要理赔的订单"));
        WorkerUi.tap(claim, "o-s1");
        claim.reasonInput.setText("摔坏");
        claim.amountInput.setText("30");
        WorkerUi.tap(claim, "提交理赔");
        assertTrue(WorkerUi.texts(claim).contains("请填写至少 5 个字的理赔原因"));
        claim.reasonInput.setText("上门时不慎摔坏用户花瓶");
        claim.amountInput.setText("0");
        WorkerUi.tap(claim, "提交理赔");
        assertTrue(WorkerUi.texts(claim).contains("请填写理赔金额"));
        claim.amountInput.setText("30");
        WorkerUi.tap(claim, "提交理赔");
        StandIn.until(() -> WorkerUi.texts(claim).contains("理赔申请已提交"));
        // The record list shows the reason and the order as they are, without JSON quotes.
        StandIn.until(() -> WorkerUi.texts(claim).contains("\n上门时不慎摔坏用户花瓶 · 订单 o-s1 · "));
        assertTrue(WorkerUi.texts(claim), WorkerUi.texts(claim).contains("\n上门时不慎摔坏用户花瓶 · 订单 o-s1 · "));
        // The backend must hold exactly one claim, for o-s1 with amount 30.
        JsonArray claims = Api.request("GET", "/api/insurance/claims", null).getAsJsonArray("claims");
        assertEquals(1, claims.size());
        assertEquals("o-s1", claims.get(0).getAsJsonObject().get("orderId").getAsString());
        assertEquals(30, claims.get(0).getAsJsonObject().get("amount").getAsDouble(), 0);
    }
}
