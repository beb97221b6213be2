package com.zennerix.app.ui;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.announce.AnnouncementsActivity;
import com.zennerix.app.ui.common.DocActivity;
import com.zennerix.app.ui.guide.GuideActivity;
import com.zennerix.app.ui.publish.PublishActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.grab.HallFragment;
import app.home.HomeFragment;
import app.net.ProfileFragment;
import app.order.OrdersFragment;
import app.ui.messages.MessagesFragment;

/** The app's start: MainActivity against the stand-in, its tabs, badge, consent, pop-up and back handling. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Lets the main looper's clock run for ms (the screen's delayed steps), then idles. */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Gives Api's background calls to the stand-in time to answer, running the main looper meanwhile. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            later(50);
            Thread.sleep(50);
        }
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test public void startsOnHomeAndTheTabsSwitchFragments() throws Exception {
        StandIn.signIn("13970000101", "user");
        Prefs.get().setGuideDone(true);
        MainActivity a = start();
        assertEquals(View.GONE, a.splashView.getVisibility());
        assertTrue(a.currentFragment instanceof HomeFragment);
        assertTrue(a.findViewById(R.id.nav_orders).isSelected());

        a.findViewById(R.id.nav_contact).performClick();
        assertTrue(a.currentFragment instanceof OrdersFragment);
        a.findViewById(R.id.nav_messages).performClick();
        assertTrue(a.currentFragment instanceof MessagesFragment);
        a.findViewById(R.id.nav_mine).performClick();
        assertTrue(a.currentFragment instanceof ProfileFragment);
        assertTrue(a.findViewById(R.id.nav_mine).isSelected());
        assertFalse(a.findViewById(R.id.nav_orders).isSelected());
        later(100);
        assertTrue(a.homeFragment.isHidden());

        // Back leads to the home tab first; there one back shows a tip, a second one within 2 s sends the
        // task to the background (the activity stays); back from another tab still leads home afterwards.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.currentFragment instanceof HomeFragment);
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("再按一次退出示例应用", tip(a));
        assertFalse(shadowOf(a).isTaskMovedToBack());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.nav_messages).performClick();
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.currentFragment instanceof HomeFragment);

        // The orders hall opens through showTabFragment (as the mine tab's and the order list's links do).
        a.showTabFragment(0);
        assertTrue(a.currentFragment instanceof HallFragment);
        assertEquals(View.GONE, a.overlayView.getVisibility());

        a.findViewById(R.id.fab_contact).performClick();
        assertNotNull(started(a, PublishActivity.class));
    }

    @Test public void unreadChatsShowOnTheBadgeAndANewOneArrivesOverTheLiveConnection() throws Exception {
        StandIn.signIn("13970000102", "worker");
        StandIn.signIn("13970000103", "user");
        String userId = Api.me.openid;
        sendAsWorker(userId, "师傅到楼下了");
        Prefs.get().setGuideDone(true);
        MainActivity a = start();
        // onResume's session check counts the unread chats.
        assertTrue(StandIn.until(() -> "1".contentEquals(a.badgeView.getText())));
        assertEquals(View.VISIBLE, a.badgeView.getVisibility());

        sendAsWorker(userId, "请开门");
        // The long poll may still be waiting for an earlier session's events (up to 15 s).
        assertTrue(StandIn.until(() -> "2".contentEquals(a.badgeView.getText()))
                || StandIn.until(() -> "2".contentEquals(a.badgeView.getText())));
    }

    /** Sends a chat to the user as the signed-in worker, as the worker app would. */
    private static void sendAsWorker(String userId, String text) {
        String role = Api.roleMode;
        Api.roleMode = "worker";
        try {
            Api.request("POST", "/api/messages", Map.of("to", userId, "text", text));
        } finally {
            Api.roleMode = role;
        }
    }

    @Test public void firstStartAsksForConsentThenShowsTheGuideAndAsksForLocation() throws Exception {
        StandIn.signIn("13970000104", "user");
        Prefs.get().setPrivacyAgreed(false);
        // Notifications already allowed: Android answers a second permission request made while the first
        // one is still on screen with nothing, and the location request follows 600 ms after that one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        MainActivity a = start();
        later(1000);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Without consent nothing is started: no guide, no location request.
        assertNull(shadowOf(a).getNextStartedActivity());

        // An agreement link opens the document page with its title and address.
        TextView body = (TextView) ((ScrollView) find(consent.getWindow().getDecorView(), ScrollView.class)).getChildAt(0);
        ClickableSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class);
        assertEquals(6, links.length);
        links[1].onClick(body);
        Intent doc = shadowOf(a).getNextStartedActivity();
        assertEquals(DocActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("《乐邻隐私政策》", doc.getStringExtra("title"));
        DocActivity page = Robolectric.buildActivity(DocActivity.class, doc).setup().get();
        assertEquals("https://legal.example/privacy", shadowOf(page.webView).getLastLoadedUrl());

        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later(0);
        assertTrue(Prefs.get().isPrivacyAgreed());
        assertEquals(GuideActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        later(700);
        // Then location is asked for through the permission launcher; once granted, a position is kept on
        // the signed-in profile (the stand-in's profile has none; a fix another test left fresh may be used).
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        assertEquals(Arrays.asList(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), Arrays.asList(ask.requestedPermissions));
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(a.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0, 0});
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        later(0);
        assertNotEquals(0, Api.me.lat, 1e-6);
    }

    @Test public void decliningConsentClosesTheApp() throws Exception {
        StandIn.signIn("13970000105", "user");
        Api.logout("user");
        Prefs.get().setPrivacyAgreed(false);
        MainActivity a = start();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // Signed out, the start's requests (the city lookup among them) put no sign-in sheet over it.
        settle();
        assertSame(consent, ShadowDialog.getLatestDialog());
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        later(0);
        assertTrue(a.isFinishing());
        assertFalse(Prefs.get().isPrivacyAgreed());
    }

    @Test public void theActivePopupShowsOncePerDay() throws Exception {
        StandIn.signIn("13970000106", "user");
        Prefs.get().setGuideDone(true);
        MainActivity a = start();
        later(800);
        assertTrue(StandIn.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去领券") != null));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(find(popup.getWindow().getDecorView(), "新用户福利"));
        a.findViewById(R.id.nav_mine).performClick();
        // Its coupon button closes it, remembers the day and goes to the home tab.
        find(popup.getWindow().getDecorView(), "去领券").performClick();
        assertFalse(popup.isShowing());
        assertTrue(a.currentFragment instanceof HomeFragment);
        assertFalse(Prefs.get().getPopupDay().isEmpty());

        // The same day it does not come again.
        ShadowDialog.reset();
        start();
        settle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again == null || find(again.getWindow().getDecorView(), "去领券") == null);
    }

    @Test public void theGuideOfTheFirstStartWalksThroughItsPagesOnce() throws Exception {
        StandIn.signIn("13970000107", "user");
        MainActivity a = start();
        Intent guide = started(a, GuideActivity.class);
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        assertEquals(4, g.indicatorContainer.getChildCount());
        assertEquals(View.INVISIBLE, g.prevButton.getVisibility());
        for (int i = 0; i < 3; i++) g.nextButton.performClick();
        later(100);
        assertEquals("开始使用", g.nextButton.getText().toString());
        assertEquals(View.VISIBLE, g.prevButton.getVisibility());
        g.prevButton.performClick();
        assertEquals(2, g.pager.getCurrentItem());
        assertFalse(Prefs.get().isGuideDone());
        g.nextButton.performClick();
        g.nextButton.performClick();
        assertTrue(g.isFinishing());
        assertTrue(Prefs.get().isGuideDone());
        // Seen once: the next start goes to the home screen without it.
        assertNull(started(start(), GuideActivity.class));

        // Back on its first page also counts as seen.
        Prefs.get().setGuideDone(false);
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertTrue(Prefs.get().isGuideDone());
    }

    @Test public void theMineTabListsTheRolesAnnouncements() throws Exception {
        StandIn.signIn("13970000108", "user");
        Prefs.get().setGuideDone(true);
        MainActivity a = start();
        a.findViewById(R.id.nav_mine).performClick();
        later(100);
        ((View) find(a.profileFragment.getView(), "平台公告").getParent()).performClick();
        AnnouncementsActivity list = Robolectric.buildActivity(AnnouncementsActivity.class, started(a, AnnouncementsActivity.class)).setup().get();
        assertTrue(StandIn.until(() -> find(list.getWindow().getDecorView(), "平台服务说明") != null));
        assertEquals(View.GONE, list.emptyView.getVisibility());
        assertNull(find(list.getWindow().getDecorView(), "接单须知"));
        ((View) find(list.getWindow().getDecorView(), "平台服务说明").getParent()).performClick();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订单款项由平台托管，完工确认后结算"));
    }

    /** The next activity a started of class cls (others, e.g. permission requests, are passed over), or null. */
    public static Intent started(Activity a, Class<?> cls) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** The text of the tip UiHelper.showErrorTip put on the activity, or null. */
    public static String tip(Activity a) {
        View t = a.getWindow().getDecorView().findViewWithTag("bxm_tips");
        return t == null ? null : ((TextView) t.findViewById(R.id.banner_title)).getText().toString();
    }

    public static View find(View v, Object what) {
        if (what instanceof Class ? ((Class<?>) what).isInstance(v)
                : v instanceof TextView && what.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), what);
                if (r != null) return r;
            }
        }
        return null;
    }
}
