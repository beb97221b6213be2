package app.grab;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTest;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** For the worker screen tests: the app started as a worker, and finding, reading and tapping what a screen shows. */
public final class WorkerUi {
    private WorkerUi() {}

    /** A stand-in of the test's own (set by tests that use up the sample's paid orders), else null for the shared one. */
    public static StubServer own;

    /** Starts a stand-in for this test alone and points the app at it; stop it with closeOwn(). */
    public static void ownStandIn() throws Exception {
        own = StubServer.start(0);
        System.setProperty("zennerix.api", own.url());
        Prefs.init(RuntimeEnvironment.getApplication());
        Prefs.get().setPrivacyAgreed(true);
    }

    public static void closeOwn() {
        if (own != null) own.stop();
        own = null;
    }

    /**
     * The sample publisher's paid order orderId taken, done and confirmed with the worker of this phone, then reviewed
     * with rating and text: the reward is settled to the worker. Needs ownStandIn(); the worker stays signed in.
     */
    public static void finishSampleOrder(String phone, String orderId, int rating, String review) {
        ApiTest.signIn("13800000001", "user");
        ApiTest.signIn(phone, "worker");
        Api.request("POST", "/api/worker/online", Map.of("online", true));
        Api.request("POST", "/api/orders/" + orderId + "/accept", null);
        Api.restoreSession("user");
        String code = Api.request("GET", "/api/orders/" + orderId, null).get("doneCode").getAsString();
        Api.restoreSession("worker");
        Api.request("POST", "/api/orders/" + orderId + "/codes/done", Map.of("code", code));
        Api.request("POST", "/api/orders/" + orderId + "/finish", null);
        Api.restoreSession("user");
        Api.request("POST", "/api/orders/" + orderId + "/confirm", null);
        Api.request("POST", "/api/orders/" + orderId + "/review", Map.of("rating", rating, "tags", List.of(), "text", review));
        Api.restoreSession("worker");
    }

    /** Signs in as a worker, lets the app locate the device, and starts MainActivity on the worker tab tab. */
    public static MainActivity start(String phone, int tab) throws Exception {
        if (own != null) ApiTest.signIn(phone, "worker");
        else StandIn.signIn(phone, "worker");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Api.restoreSession("worker");
        main.showTabFragment(tab);
        settle();
        return main;
    }

    /** Lets the main looper and Api's calls that are under way run for about half a second. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device reports a fix near the stand-in's seeded orders. */
    public static void locate() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(31.23);
        l.setLongitude(121.47);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /** The Activity the app asked to start last, started with the app's own Intent. */
    public static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null || !i.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("started " + i + ", not " + expected.getSimpleName());
        T a = Robolectric.buildActivity(expected, i).setup().get();
        settle();
        return a;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every visible text under root, one a line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static String texts(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Taps the first visible text that equals text (or, failing that, contains it): the nearest clickable view at or above it. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in:\n" + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    public static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    public static void tap(Dialog d, String text) {
        tap(d.getWindow().getDecorView(), text);
    }

    public static View find(View root, String text) {
        List<TextView> all = new ArrayList<>();
        all(root, all);
        for (TextView t : all) if (t.getText().toString().trim().equals(text)) return t;
        for (TextView t : all) if (t.getText().toString().contains(text)) return t;
        return null;
    }

    private static void all(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
    }
}
