/*
 * Boots the app under Robolectric and prints the view tree of its first screen. main() first
 * checks that the BxmApp class can be loaded, then runs launch() through JUnitCore and turns the
 * result into the process exit code, printing each failure's stack trace. launch() asks the
 * package manager for the launch intent, builds that activity with the intent, pumps the main
 * looper for a while so late work can land, and then walks the decor view with dump(), which names
 * ids through idName().
 */
package com.zennerix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennerix.app.data.Api;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as the launcher would (the manifest's Application, then its LAUNCHER activity)
 * against the backend at -Dzennerix.api, and prints the first screen's view tree. Run with main() (README);
 * the name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {
    public static void main(String[] args) {
        try {
            Class.forName("com.zennerix.app.BxmApp");
        } catch (ClassNotFoundException e) {
            System.out.println("com.zennerix.app.BxmApp is not in the build yet (pom.xml <excludes>): nothing to start.");
            System.exit(1);
        }
        // JUnitCore honours the class's @RunWith, so launch() runs inside a Robolectric sandbox
        // with the manifest's Application rather than on the plain JVM.
        Result r = JUnitCore.runClasses(AppLaunch.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Started " + app.getClass().getName() + ", backend " + Api.baseUrl() + ", role " + Api.roleMode);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            // asSubclass fails with ClassCastException if the launcher entry is not an Activity,
            // which ends the run as a failure.
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println(name + " is not in the build yet (it needs classes of other issues): started "
                    + app.getClass().getSimpleName() + " only.");
            return;
        }
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Forty rounds of a 50 ms sleep followed by idle() give roughly two seconds in which other
        // threads can post results to the main looper; a single idle() would only run what is
        // already queued.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("First screen: " + name);
        dump(activity.getWindow().getDecorView(), "");
    }

    private static void dump(View v, String indent) {
        // An invisible or gone view is skipped together with its whole subtree, so the dump shows
        // only what could be on screen.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() != View.NO_ID ? " #" + idName(v) : "";
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static String idName(View v) {
        try {
            // getResourceEntryName throws for ids that have no resource entry, such as ones
            // generated at runtime, and the raw number is printed instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
