package com.zennerix.app.ui.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the shop screen tests share: a merchant with a shop, starting screens, finding views and tips. */
final class Screens {
    private Screens() {}

    /** Signs in a new merchant and saves a shop profile at People's Square (a place the stand-in can locate). */
    static void merchantWithShop(String phone, String shopName) throws Exception {
        StandIn.signIn(phone, "shop");
        Api.request("PUT", "/api/shop/profile", Map.of("shopName", shopName, "address", "黄浦区人民大道 120 号",
                "lat", 31.2317, "lng", 121.4726));
    }

    /** Starts the activity with the plain Intent the app's own code builds for it. */
    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Starts the screen the activity asked for (its next started Intent), or fails. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + cls.getSimpleName() + ", started " + next);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The first visible TextView under root whose text starts with text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView hit = find(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }

    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    static void click(View root, String text) {
        TextView v = find(root, text);
        if (v == null) throw new AssertionError("no view \"" + text + "\"");
        v.performClick();
    }

    /** The latest dialog's view tree. */
    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) throw new AssertionError("no dialog");
        return d.getWindow().getDecorView();
    }

    /** The bottom bar shows whole at the window's foot, below the scrolling content. */
    static void assertBarAtTheBottom(Activity a) {
        android.graphics.Rect bar = com.zennerix.app.ui.Screens.visibleRect(a.findViewById(R.id.bottom_nav));
        org.junit.Assert.assertNotNull(bar);
        org.junit.Assert.assertEquals(a.getWindow().getDecorView().getHeight(), bar.bottom);
    }

    /** The text of the tip bar UiHelper.showErrorTip shows on the activity, or "". */
    static String tip(Activity a) {
        View bar = a.getWindow().getDecorView().findViewWithTag("bxm_tips");
        return bar == null ? "" : ((TextView) bar.findViewById(R.id.banner_title)).getText().toString();
    }
}
