/*
 * Drives the publisher's home tab in Robolectric against the shared StandIn backend. Each test
 * signs in a user with a phone of its own, builds MainActivity through home(), and then reads or
 * clicks views under its homeFragment. Category ids and names are read back from /api/categories
 * rather than written into the test, so the assertions follow whatever the backend seeds. Clicks
 * that open a dialog or an activity are followed by a MainActivityTest wait before the result is
 * looked up.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.MainActivityTest;
import com.zennerix.app.ui.Screens;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.zennerix.app.ui.publish.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home tab's feed from the stand-in: banners, the category grid and its clicks, the announcements. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The two Prefs values are written before buildActivity, so they are already in place when
     * setup() runs. The popup day is today's date in yyyyMMdd form, using the China locale.
     */
    private static MainActivity home(String phone) throws Exception {
        StandIn.signIn(phone, "user");
        Prefs.get().setGuideDone(true);
        Prefs.get().setPopupDay(new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA).format(new java.util.Date()));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only after MainActivityTest.settle(), so callers look at the tab once pending
        // work has had time to run.
        MainActivityTest.settle();
        return a;
    }

    @Test public void theGridShowsTheStandInsCategoriesAndOneOpensPublishingInIt() throws Exception {
        MainActivity a = home("13970000501");
        HomeFragment f = a.homeFragment;
        // The banners are checked both ways: one title must be in the flipper and another must
        // not. The test therefore fails if every banner is shown, and also if none is.
        assertNotNull(MainActivityTest.find(f.bannerFlipper, "家电清洗季"));
        assertNull(MainActivityTest.find(f.bannerFlipper, "高峰班次报名"));
        // The test clicks the first top-level category and the second entry of its children;
        // get(1) throws if that category has fewer than two children.
        JsonObject first = Api.request("GET", "/api/categories", null).getAsJsonArray("list").get(0).getAsJsonObject();
        JsonObject second = first.getAsJsonArray("children").get(1).getAsJsonObject();

        // A category cell opens the picker on that category; picking a service opens publishing with both.
        ((View) MainActivityTest.find(f.categoryContainer, first.get("name").getAsString()).getParent()).performClick();
        // The click goes to the parent of the cell's text view. The 100 ms wait lets the service
        // picker come up before getLatestDialog() is read.
        MainActivityTest.later(100);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The service is searched only inside the picker's rv_service list, so a text with the
        // same name elsewhere cannot be matched.
        RecyclerView services = picker.findViewById(R.id.rv_service);
        ((View) MainActivityTest.find(services, second.get("name").getAsString()).getParent()).performClick();
        // A longer 500 ms wait comes before the started Intent is looked up.
        MainActivityTest.later(500);
        Intent publish = MainActivityTest.started(a, PublishActivity.class);
        // getIntExtra falls back to 0, so a missing extra fails here unless the id is itself 0.
        // For example, a category with id 5 and a child with id 12 must give an Intent carrying
        // majorId 5 and subId 12.
        assertEquals(first.get("id").getAsInt(), publish.getIntExtra("majorId", 0));
        assertEquals(second.get("id").getAsInt(), publish.getIntExtra("subId", 0));
    }

    @Test public void theAnnouncementsOfTheRoleListAndOneOpensInFull() throws Exception {
        MainActivity a = home("13970000502");
        a.homeFragment.getView().findViewById(R.id.notification_btn).performClick();
        // The wait holds until a dialog exists and also shows the 平台公告 heading. getLatestDialog()
        // is still null if no dialog has been shown yet.
        assertTrue(StandIn.until(() -> ShadowDialog.getLatestDialog() != null
                && MainActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "平台公告") != null));
        // This short wait gives the list time to fill before its rows are searched.
        MainActivityTest.later(100);
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // For this user-role session, one announcement title must be missing from the list; that
        // absence is what ties the list to the role.
        assertNull(MainActivityTest.find(list, "接单须知"));
        ((View) MainActivityTest.find(list, "平台服务说明").getParent()).performClick();
        MainActivityTest.later(100);
        // Tapping a row's parent opens the entry in a new dialog. The full body text is searched
        // in that latest dialog, not in the list.
        assertNotNull(MainActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订单款项由平台托管，完工确认后结算"));
    }

    @Test public void theControlsBelowTheGridShowAndGroupBuyOpens() throws Exception {
        MainActivity a = home("13970000503");
        View tab = a.homeFragment.getView();
        // Every label must get a non-null Screens.visibleRect. The label is passed as the
        // assertion message, so a failure names the missing control.
        for (String label : new String[] {"外卖", "消息", "平台公告", "切换城市", "公告", "发布需求", "团购", "搜索服务"})
            assertNotNull(label, Screens.visibleRect(Screens.text(tab, label)));
        // Tapping 团购 must lead to an Intent for GroupBuyHomeActivity.
        Screens.tap(tab, "团购");
        assertNotNull(MainActivityTest.started(a, GroupBuyHomeActivity.class));
    }

    @Test public void aPickedCityIsTheOneCityInTheTopBar() throws Exception {
        MainActivity a = home("13970000504");
        View bar = (View) a.homeFragment.cityText.getParent();
        TextView title = bar.findViewById(R.id.city_title);
        // The wait lasts until the city title is filled in, so located holds the first city the
        // bar showed.
        assertTrue(StandIn.until(() -> title.length() > 0));
        String located = title.getText().toString();
        Screens.tap(bar, "切换城市");
        Screens.tap(Screens.dialog(), "杭州");
        assertTrue(Screens.shows(bar, "杭州"));
        // After 杭州 is picked, the bar must show it and no longer show the first city, which leaves
        // one city in the bar; located serves as the failure message.
        assertFalse(located, Screens.shows(bar, located));
    }
}
