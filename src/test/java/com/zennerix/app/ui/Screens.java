package com.zennerix.app.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.StandIn;

import app.support.CallbackRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** For the screen tests: opening the screens the app itself starts, laying them out and finding views by text. */
public final class Screens {
    private Screens() {}

    /** MainActivity as the launcher starts it, once its home tab and the feature switches are there. */
    public static MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.until(() -> main.homeFragment != null && main.homeFragment.getView() != null && !CallbackRegistry.callbacks.isEmpty());
        return main;
    }

    /** The activity of type that from started last (other screens it started are passed over), now set up. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent started = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) started = i;
        assertNotNull(type.getSimpleName() + " was not started", started);
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Lets time pass on the main thread for ms (animations end, delayed work runs), a tenth of a second at a time. */
    public static void settle(long ms) {
        for (long t = 0; t < ms; t += 100) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lays out the window so the lists bind their rows. */
    public static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    public static View laidOut(Activity a) {
        return laidOut(a.getWindow().getDecorView());
    }

    /** The views under root, depth first. */
    public static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** The shown TextView under root whose text is text, else the first whose text contains it, or null. */
    public static TextView text(View root, String text) {
        laidOut(root.getRootView());
        TextView found = null;
        for (View v : all(root)) {
            if (!(v instanceof TextView) || !v.isShown()) continue;
            String s = ((TextView) v).getText().toString();
            if (s.equals(text)) return (TextView) v;
            if (found == null && s.contains(text)) found = (TextView) v;
        }
        return found;
    }

    /** Whether a TextView under root shows text. */
    public static boolean shows(View root, String text) {
        return text(root, text) != null;
    }

    /**
     * The part of v a user sees on the laid-out window, in the window's coordinates, or null: v hidden, 0 px, or
     * clipped away by a parent (scrolled out, laid past its container's end).
     */
    public static Rect visibleRect(View v) {
        laidOut(v.getRootView());
        if (!v.isShown()) return null;
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        for (View c = v; c.getParent() instanceof ViewGroup; c = (View) c.getParent()) {
            ViewGroup p = (ViewGroup) c.getParent();
            r.offset(c.getLeft() - p.getScrollX(), c.getTop() - p.getScrollY());
            if (!r.intersect(0, 0, p.getWidth(), p.getHeight())) return null;
        }
        return r.isEmpty() ? null : r;
    }

    /** Taps what shows text (exactly, else containing it): the first such view that, or whose container, takes clicks. */
    public static void tap(View root, String text) {
        laidOut(root.getRootView());
        List<View> exact = new ArrayList<>(), partial = new ArrayList<>();
        for (View v : all(root))
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text))
                (((TextView) v).getText().toString().equals(text) ? exact : partial).add(v);
        exact.addAll(partial);
        for (View v : exact) {
            while (!v.hasOnClickListeners() && v != root && v.getParent() instanceof View) v = (View) v.getParent();
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap shows " + text);
    }

    /** The row of the list that holds a view showing text. */
    public static View row(RecyclerView list, String text) {
        laidOut(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), text) != null) return list.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }

    /** The message of the tip bar UiHelper shows on top of the activity, or null. */
    public static String tip(Activity a) {
        View bar = a.getWindow().getDecorView().findViewWithTag("bxm_tips");
        return bar == null ? null : ((TextView) bar.findViewById(com.zennerix.app.R.id.banner_title)).getText().toString();
    }

    /** The content of the dialog shown last. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Whether the dialog shown last is still showing and holds a view with id. */
    public static boolean dialogWith(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.getWindow().getDecorView().findViewById(id) != null;
    }

    /** Lets the app locate: the permission is granted and the network provider is on. */
    public static void allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * The device finds itself at lat/lng (a request already waiting gets it). The fix is dated three minutes
     * back, so the app does not reuse it as a fresh one in later tests.
     */
    public static void locatedAt(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis() - 180_000);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }
}
