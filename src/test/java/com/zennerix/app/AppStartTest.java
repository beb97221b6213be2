/*
 * Checks that the manifest's Application is BxmApp and that Api can sign in and fetch the profile
 * from a local stub server.
 */
package com.zennerix.app;

import static org.junit.Assert.assertEquals;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTest;
import com.zennerix.app.model.Profile;
import com.zennerix.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts (the Application named in the manifest) and its Api reaches the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test public void appStartsAndSignsInAgainstTheStandIn() throws Exception {
        // Port 0 lets the stub take any free port, and the system property points Api at its URL.
        StubServer stub = StubServer.start(0);
        try {
            System.setProperty("zennerix.api", stub.url());
            assertEquals("com.zennerix.app.BxmApp", RuntimeEnvironment.getApplication().getClass().getName());
            ApiTest.signIn("13900000201", "user");
            Profile me = (Profile) ApiTest.run(Api::refreshMe)[0];
            assertEquals("13900000201", me.phone);
        } finally {
            stub.stop();
        }
    }
}
