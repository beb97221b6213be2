package app.grab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTest;
import com.zennerix.app.data.Notifier;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.Screens;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The worker's order hall: nearby orders, going on line, grabbing, and the refusals and filters around them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class HallTest {
    private static final String AIRCON = "空调不制冷，上门检修", PIPE = "厨房水管漏水", CLEANING = "两居室深度保洁";

    @After public void closeOwn() {
        WorkerUi.closeOwn();
    }

    private static HallFragment openHall(String phone) throws Exception {
        MainActivity main = WorkerUi.start(phone, 0);
        HallFragment hall = main.homeListFragment;
        WorkerUi.locate();
        StandIn.until(() -> hall.nearbyCount >= 0);
        WorkerUi.settle();
        return hall;
    }

    /** The card of the order titled title in the hall's list (scrolled into view), or null when the list does not hold it. */
    private static View card(HallFragment hall, String title) {
        RecyclerView list = hall.getView().findViewById(R.id.order_list);
        List<Object> items = hall.orderAdapter.items;
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof Order) || !title.equals(((Order) items.get(i)).title)) continue;
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            return list.findViewHolderForAdapterPosition(i).itemView;
        }
        return null;
    }

    private static void goOnline(HallFragment hall) throws Exception {
        hall.onlineSwitch.performClick();
        WorkerUi.tap(WorkerUi.dialog(), "确认上线");
        StandIn.until(() -> "上线中".contentEquals(hall.onlineStatusText.getText()));
    }

    private static JsonObject order(String id) {
        return Api.request("GET", "/api/orders/" + id, null);
    }

    /** Hands a grabbed seed order back (the worker gives it up, its publisher agrees) so it is open for other tests. */
    private static void giveBack(String id) {
        String role = Api.roleMode;
        Api.request("POST", "/api/orders/" + id + "/release", Map.of("reason", "测试结束"));
        ApiTest.signIn("13800000001", "user");
        Api.request("POST", "/api/orders/" + id + "/cancel/answer", Map.of("agree", true));
        Api.restoreSession(role);
    }

    @Test public void workerSeesNearbyOrdersGoesOnlineAndGrabsOne() throws Exception {
        StandIn.signIn("13981000091", "user");
        Api.request("POST", "/api/orders", Map.of("title", "西湖边换锁", "pricingMode", "bidding", "cat1Id", 4, "cat2Id", 8, "lat", 30.2431, "lng", 120.15));
        HallFragment hall = openHall("13981000001");
        assertTrue(hall.allOrders.size() >= 3);
        assertTrue(hall.summaryText.getText().toString().endsWith("附近5km " + hall.allOrders.size() + "单"));
        assertTrue(card(hall, AIRCON) != null && card(hall, PIPE) != null && card(hall, CLEANING) != null);
        // An order in 杭州 is no part of the 5 km around the worker.
        assertTrue(card(hall, "西湖边换锁") == null);
        // The cards end their entry animation shown and in place, under the tabs.
        Screens.settle(500);
        View aircon = card(hall, AIRCON);
        assertTrue(aircon.getAlpha() == 1f && aircon.getTranslationY() == 0f);
        assertTrue(Screens.visibleRect(hall.tabLayout).bottom <= Screens.visibleRect(aircon).top);
        // The card reads top down: its title above its 抢单 button.
        assertTrue(Screens.visibleRect(aircon.findViewById(R.id.placeTitle)).bottom <= Screens.visibleRect(aircon.findViewById(R.id.bidBtn)).top);
        assertEquals("下线中", hall.onlineStatusText.getText().toString());

        goOnline(hall);
        assertEquals("上线中", hall.onlineStatusText.getText().toString());
        assertTrue(((Profile) ApiTest.run(Api::refreshMe)[0]).online);

        WorkerUi.tap(card(hall, AIRCON), "抢单");
        StandIn.until(() -> WorkerUi.texts(hall.requireActivity()).contains("抢单成功"));
        assertTrue(WorkerUi.texts(hall.requireActivity()).contains("抢单成功"));
        JsonObject taken = order("o-s1");
        try {
            assertEquals("accepted", taken.get("status").getAsString());
            assertEquals(Api.me.openid, taken.getAsJsonObject("accepter").get("openid").getAsString());
            // The hall reloads after the grab (at the next fix): the order is no longer offered.
            WorkerUi.locate();
            StandIn.until(() -> card(hall, AIRCON) == null);
            assertTrue(card(hall, AIRCON) == null);
        } finally {
            giveBack("o-s1");
        }
    }

    /** The hall's clock is the wall clock: time passes for real, and the looper runs the tick. */
    private static String afterASecond(HallFragment hall) throws InterruptedException {
        Thread.sleep(1100);
        Screens.settle(1000);
        return hall.summaryText.getText().toString();
    }

    @Test public void theOnLineTimeRunsWhileOnLineOnly() throws Exception {
        HallFragment hall = openHall("13981000007");
        goOnline(hall);
        String on = afterASecond(hall);
        assertTrue(on, on.contains("在线 00:0") && !on.contains("在线 00:00"));
        // A list reload does not start the time again.
        hall.loadOrders(true);
        WorkerUi.locate();
        WorkerUi.settle();
        Screens.settle(1000);
        assertTrue(hall.summaryText.getText().toString(), !hall.summaryText.getText().toString().contains("在线 00:00"));

        hall.onlineSwitch.performClick();
        WorkerUi.tap(WorkerUi.dialog(), "确认切换");
        StandIn.until(() -> "下线中".contentEquals(hall.onlineStatusText.getText()));
        WorkerUi.settle();
        String off = hall.summaryText.getText().toString();
        assertEquals(off, afterASecond(hall));
    }

    @Test @Config(qualifiers = "w360dp-h733dp-xxhdpi")
    public void theLastCardsButtonScrollsClearOfThePublishButton() throws Exception {
        HallFragment hall = openHall("13981000009");
        RecyclerView list = hall.getView().findViewById(R.id.order_list);
        Screens.laidOut(list.getRootView());
        list.scrollBy(0, 100000);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(list.getAdapter().getItemCount() - 1, list.getChildAdapterPosition(last));
        Rect fab = Screens.visibleRect(hall.requireActivity().findViewById(R.id.fab_contact));
        assertFalse(Rect.intersects(Screens.visibleRect(last.findViewById(R.id.bidBtn)), fab));
    }

    @Test public void grabIsRefusedOfflineAndWhenSomeoneWasFaster() throws Exception {
        HallFragment hall = openHall("13981000002");
        // Off line: the stand-in refuses with NEED_ONLINE, the hall asks to go on line.
        WorkerUi.tap(card(hall, PIPE), "抢单");
        StandIn.until(() -> WorkerUi.dialog() != null && WorkerUi.texts(WorkerUi.dialog()).contains("请先上线开工"));
        assertTrue(WorkerUi.texts(WorkerUi.dialog()).contains("请先上线开工"));
        assertEquals("open", order("o-s2").get("status").getAsString());
        WorkerUi.dialog().dismiss();

        goOnline(hall);
        // Another worker takes the order while this hall still shows it.
        View stale = card(hall, PIPE);
        ApiTest.signIn("13981000003", "worker");
        Api.setOnline(true);
        Api.request("POST", "/api/orders/o-s2/accept", null);
        try {
            ApiTest.signIn("13981000002", "worker");
            Thread.sleep(350);
            WorkerUi.tap(stale, "抢单");
            StandIn.until(() -> WorkerUi.texts(WorkerUi.dialog()).contains("手慢了一步"));
            assertTrue(WorkerUi.texts(WorkerUi.dialog()).contains("订单已被抢走或已关闭"));
        } finally {
            ApiTest.signIn("13981000003", "worker");
            giveBack("o-s2");
        }
        // A bidding order is not grabbed: its button offers a quote instead.
        assertEquals("去报价", ((TextView) card(hall, CLEANING).findViewById(R.id.bidBtn)).getText().toString());
    }

    @Test public void sortCategoryChipsAndAnnouncementsShapeTheHall() throws Exception {
        HallFragment hall = openHall("13981000004");
        // The sort picker lists the four sorts (the current one ticked); the hall asks again for the one picked.
        hall.sortButton.performClick();
        WorkerUi.settle();
        String picker = WorkerUi.texts(WorkerUi.dialog());
        assertTrue(picker, picker.contains("✓\n智能推荐") && picker.contains("离我最近"));
        assertEquals(4, ((RecyclerView) WorkerUi.dialog().findViewById(R.id.options)).getAdapter().getItemCount());
        WorkerUi.tap(WorkerUi.dialog(), "离我最近");
        WorkerUi.locate();
        StandIn.until(() -> PIPE.equals(hall.orderAdapter.allOrders.get(0).title));
        assertEquals("离我最近  ▾", hall.sortButton.getText().toString());
        assertEquals(PIPE, hall.orderAdapter.allOrders.get(0).title);

        // A category chip reads its symbol, name and count.
        String chips = WorkerUi.texts(hall.categoryBar);
        assertTrue(chips, chips.contains("🔧 家电维修 "));
        WorkerUi.tap(hall.categoryBar, "家电维修");
        WorkerUi.settle();
        assertTrue(card(hall, AIRCON) != null);
        assertTrue(card(hall, PIPE) == null && card(hall, CLEANING) == null);

        // Announcements for workers open from the hall's bell.
        hall.getView().findViewById(2131230872).performClick();
        StandIn.until(() -> WorkerUi.dialog() != null && WorkerUi.texts(WorkerUi.dialog()).contains("平台公告"));
        String notices = WorkerUi.texts(WorkerUi.dialog());
        assertTrue(notices, notices.contains("平台服务说明"));
        assertEquals(2, ((RecyclerView) WorkerUi.dialog().findViewById(R.id.options)).getAdapter().getItemCount());
    }

    @Test public void theWorkersBottomBarLeadsToTheHall() throws Exception {
        MainActivity main = WorkerUi.start("13981000008", 3);
        // Notifier follows the resumed screen through the Application of the class's first test only (set up once a JVM).
        Notifier.setTopActivity(main);
        // Back on the main screen, the bar follows the nav the stand-in gives a worker: its first entry is the hall.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        View first = main.findViewById(R.id.nav_orders);
        assertTrue(StandIn.until(() -> {
            first.performClick();
            return main.homeListFragment != null && main.homeListFragment.isVisible();
        }));
        assertEquals(View.VISIBLE, first.getVisibility());
        // The entry tapped last is the one marked.
        View mine = main.findViewById(R.id.nav_mine);
        mine.performClick();
        assertTrue(mine.isSelected() && !first.isSelected());
    }

    @Test public void everyFifthOrderTakenAsksForAFaceSpotCheck() throws Exception {
        WorkerUi.ownStandIn();
        // Four orders go to this worker through quotes the publisher chose; the grab in the hall is the fifth.
        ApiTest.signIn("13800000001", "user");
        ApiTest.signIn("13981000005", "worker");
        for (int i = 0; i < 4; i++) {
            Api.restoreSession("user");
            String id = Api.request("POST", "/api/orders", Map.of("title", "深度保洁 " + i, "cat1Id", 2, "cat2Id", 5,
                    "pricingMode", "bidding", "lat", 31.2, "lng", 121.4)).get("id").getAsString();
            Api.restoreSession("worker");
            Api.request("POST", "/api/orders/" + id + "/bids", Map.of("price", 100));
            Api.restoreSession("user");
            String bid = order(id).getAsJsonArray("bids").get(0).getAsJsonObject().get("id").getAsString();
            Api.request("POST", "/api/orders/" + id + "/bids/" + bid + "/select", null);
        }
        HallFragment hall = openHall("13981000005");
        goOnline(hall);
        WorkerUi.tap(card(hall, AIRCON), "抢单");
        StandIn.until(() -> WorkerUi.dialog() != null && WorkerUi.texts(WorkerUi.dialog()).contains("随机人脸抽检"));
        assertTrue(WorkerUi.texts(WorkerUi.dialog()).contains("完成人脸核验"));
        assertTrue(WorkerUi.texts(hall.requireActivity()).contains("抢单成功"));
    }

    @Test public void aGrabbedOrderIsFinishedWithThePublishersCode() throws Exception {
        WorkerUi.ownStandIn();
        ApiTest.signIn("13800000001", "user");
        HallFragment hall = openHall("13981000006");
        goOnline(hall);
        WorkerUi.tap(card(hall, AIRCON), "抢单");
        StandIn.until(() -> hall.inProgressOrders.size() == 1);
        // The service is started on the order's detail screen; the in-progress list, refreshed, offers to finish it.
        Api.request("POST", "/api/orders/o-s1/start", null);
        hall.tabLayout.getTabAt(1).select();
        hall.fetchSummary();
        StandIn.until(() -> "doing".equals(((Order) hall.inProgressOrders.get(0)).status));
        WorkerUi.settle();
        RecyclerView doing = hall.getView().findViewById(R.id.skill_list);
        WorkerUi.tap(doing, "完成服务");
        Dialog codeDialog = WorkerUi.dialog();
        Api.restoreSession("user");
        String code = order("o-s1").get("doneCode").getAsString();
        Api.restoreSession("worker");

        // A wrong code is refused and can be typed again.
        typeCode(codeDialog, code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1));
        codeDialog.findViewById(2131230884).performClick();
        StandIn.until(() -> WorkerUi.texts(codeDialog).contains("核验码不正确"));
        assertTrue(WorkerUi.texts(codeDialog).contains("核验码不正确"));

        typeCode(codeDialog, code);
        codeDialog.findViewById(2131230884).performClick();
        StandIn.until(() -> WorkerUi.texts(codeDialog).contains("验证通过，确认提交"));
        codeDialog.findViewById(2131230884).performClick();
        StandIn.until(() -> !codeDialog.isShowing());
        assertTrue(WorkerUi.texts(hall.requireActivity()).contains("已提交，等待对方确认"));
        assertEquals("confirming", order("o-s1").get("status").getAsString());
    }

    private static void typeCode(Dialog d, String code) {
        for (int i = 0; i < 6; i++) {
            int id = d.getContext().getResources().getIdentifier("et_code_" + i, "id", d.getContext().getPackageName());
            ((EditText) d.findViewById(id)).setText(code.substring(i, i + 1));
        }
    }
}
