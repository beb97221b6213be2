package com.zennerix.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennerix.app.data.ApiTest;
import com.zennerix.app.data.Prefs;
import com.zennerix.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** For the screen tests: the backend stand-in, one per test JVM, and waiting for Api's background calls. */
public final class StandIn {
    private static StubServer stub;

    private StandIn() {}

    /** Starts the stand-in once, points Api at it and signs in with a fresh phone in the role. */
    public static synchronized void signIn(String phone, String role) throws Exception {
        if (stub == null) stub = StubServer.start(0);
        System.setProperty("zennerix.api", stub.url());
        Prefs.init(RuntimeEnvironment.getApplication());
        Prefs.get().setPrivacyAgreed(true);
        ApiTest.signIn(phone, role);
    }

    /** Runs the main looper until done holds (Api's calls finish on their own thread), at most about 10 s. */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return false;
    }
}
