/*
 * Checks how Api reports failures by running its calls against a StubServer that is started on a
 * free port once for the class and stopped after it. Before each test the zennerix.api system
 * property is pointed at the stub and Prefs is initialised. The public static signIn and run are
 * also used by other tests: signIn gets a code from the stub and logs in with it, and run drives a
 * call through Api.run and waits for its callback. The tests check the message and code that reach
 * fail for an HTTP error, a body that is not JSON and a session ended on the server.
 */
package com.zennerix.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zennerix.stub.StubServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Api's error paths against the backend stand-in: an HTTP error, an answer that is not JSON, a lost session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiTest {
    private static StubServer stub;

    @BeforeClass public static void startStub() throws Exception {
        // Port 0 lets the system pick a free port; stub.url() gives the address the tests point
        // Api at.
        stub = StubServer.start(0);
    }

    @AfterClass public static void stopStub() {
        stub.stop();
    }

    @Before public void pointAtStub() {
        // Set again before each test because answerThatIsNotJsonFails points the property at its
        // own server and does not restore it.
        System.setProperty("zennerix.api", stub.url());
        Prefs.init(RuntimeEnvironment.getApplication());
    }

    /** Whether signIn verifies a worker through the stand-in's test channel (a worker goes on line verified); VerifyTest's are not. */
    public static boolean verifyWorkers = true;

    /** Signs in through the stand-in's SMS sign-in; Api keeps the answer's token as role's session. */
    public static void signIn(String phone, String role) {
        Api.roleMode = role;
        String code = Api.request("POST", "/api/auth/code", Map.of("phone", phone)).get("devCode").getAsString();
        Api.request("POST", "/api/auth/login", Map.of("phone", phone, "code", code, "role", role));
        // The sandbox call happens only when verifyWorkers is true and the role is worker.
        if (verifyWorkers && "worker".equals(role)) Api.request("POST", "/api/verify/sandbox", null);
    }

    /** Runs call through Api.run; returns [result, failure message, failure code]. */
    public static Object[] run(Callable<?> call) throws InterruptedException {
        // Slots 0 to 2 hold the result, the message and the code; slot 3 is the done flag that
        // ends the wait below. fail(String) leaves slot 2 null.
        Object[] out = new Object[4];
        Api.run(call, new Api.Cb<Object>() {
            @Override public void ok(Object r) { out[0] = r; out[3] = true; }
            @Override public void fail(String m) { out[1] = m; out[3] = true; }
            @Override public void fail(String m, String code) { out[1] = m; out[2] = code; out[3] = true; }
        });
        // At most 400 rounds of 25 ms, about 10 s. If no callback ran, every slot stays null and
        // the caller's assertions fail. Idling the main looper runs callbacks posted to it.
        for (int i = 0; i < 400 && out[3] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out;
    }

    @Test public void httpErrorReachesFailWithItsCode() throws Exception {
        signIn("13900000101", "worker");
        Object[] r = run(Api::workerHeartbeat);
        assertEquals("你已离线，请重新上线", r[1]);
        assertEquals("OFFLINE", r[2]);
    }

    @Test public void answerThatIsNotJsonFails() throws Exception {
        // A second local server answers every path with status 200 and an HTML body, so only the
        // body's format can make the call fail.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            byte[] b = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        html.start();
        try {
            System.setProperty("zennerix.api", "http://127.0.0.1:" + html.getAddress().getPort());
            assertEquals("服务器返回格式错误", run(Api::appVersion)[1]);
        } finally {
            // Stopped in finally, so the server closes even when the assertion fails.
            html.stop(0);
        }
    }

    @Test public void lostSessionTellsTheListener() throws Exception {
        signIn("13900000102", "user");
        List<String> told = new ArrayList<>();
        Api.setSessionInvalidListener(told::add);
        // The session is ended on the server by a raw request, not through Api.logout, so the next
        // call is refused.
        Api.request("POST", "/api/auth/logout", null);
        Object[] r = run(Api::refreshMe);
        assertEquals("登录已失效，请重新登录", r[1]);
        assertEquals(List.of("user"), told);
        assertFalse(Api.hasSession("user"));
        // Cleared so that later tests in the same JVM do not keep adding to this list.
        Api.setSessionInvalidListener(null);
    }
}
