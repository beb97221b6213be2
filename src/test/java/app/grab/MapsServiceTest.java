package app.grab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTest;
import com.zennerix.app.data.WorkerService;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.orders.WorkerMapActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Where the worker is: WorkerService (started by MainActivity once signed in) reporting the worker's place and
 * heartbeat, and the publisher's worker map that shows it. Each test takes the sample's paid order o-s1 on a
 * stand-in of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class MapsServiceTest {
    @After public void closeOwn() {
        WorkerUi.closeOwn();
    }

    /** The worker of this phone, on line, takes the sample publisher's order o-s1; the worker's session is current. */
    private static void takeSampleOrder(String phone) throws Exception {
        WorkerUi.ownStandIn();
        ApiTest.signIn("13800000001", "user");
        ApiTest.signIn(phone, "worker");
        Api.request("POST", "/api/worker/online", Map.of("online", true));
        Api.request("POST", "/api/orders/o-s1/accept", null);
    }

    /** What the stand-in tells of the worker on o-s1: lat, lng, ts (the last heartbeat) and distance. */
    private static JsonObject workerLocation() {
        return Api.request("GET", "/api/orders/o-s1/worker-location", null);
    }

    /** The worker app: MainActivity on the hall, on line, and the WorkerService it asked to start, running. */
    private static void startWorkerApp(String phone) throws Exception {
        WorkerUi.start(phone, 0);
        Api.setOnline(true);
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(WorkerService.class.getName()));
        assertTrue("MainActivity did not start WorkerService", started != null);
        Robolectric.buildService(WorkerService.class, started).create().startCommand(0, 1);
        WorkerUi.settle();
    }

    @Test public void theServiceTheAppStartsReportsTheWorkersPlaceAndHeartbeat() throws Exception {
        takeSampleOrder("13908010001");
        assertEquals(0, workerLocation().get("lat").getAsDouble(), 0);
        assertEquals(0, workerLocation().get("ts").getAsLong());

        startWorkerApp("13908010001");
        WorkerUi.locate();
        assertTrue(StandIn.until(() -> workerLocation().get("lat").getAsDouble() == 31.23));
        JsonObject at = workerLocation();
        assertEquals(121.47, at.get("lng").getAsDouble(), 0);
        assertTrue(at.get("ts").getAsLong() > 0);
    }

    @Test public void onlyAnOrderInServiceGetsTrackPointsAndAnOfflineAnswerTakesTheWorkerOffLine() throws Exception {
        takeSampleOrder("13908010002");
        startWorkerApp("13908010002");
        WorkerUi.locate();
        assertTrue(StandIn.until(() -> workerLocation().get("lat").getAsDouble() == 31.23));
        // Taken but not started: the fix goes to the worker's place only.
        assertFalse(Api.request("GET", "/api/orders/o-s1", null).has("track"));

        Api.request("POST", "/api/orders/o-s1/start", null);
        // The server has the worker off line while the app still has him on line.
        Api.request("POST", "/api/worker/online", Map.of("online", false));
        assertTrue(Api.me.online);
        // Three ticks of 20 s later the in-service orders are asked again and a heartbeat is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        WorkerUi.settle();
        assertFalse(Api.me.online);
        WorkerUi.locate();
        assertTrue(StandIn.until(() -> Api.request("GET", "/api/orders/o-s1", null).has("track")));
        JsonArray track = Api.request("GET", "/api/orders/o-s1", null).getAsJsonArray("track");
        assertEquals(31.23, track.get(track.size() - 1).getAsJsonObject().get("lat").getAsDouble(), 0);
    }

    @Test public void thePublisherSeesHowFarTheWorkerIsOnTheWorkerMap() throws Exception {
        takeSampleOrder("13908010003");
        Api.workerTrack(121.47, 31.23);
        Api.restoreSession("user");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("orderId", "o-s1")).setup().get();
        assertTrue(StandIn.until(() -> detail.order != null));
        WorkerUi.tap(detail, "师傅进度");
        Dialog progress = WorkerUi.dialog();
        assertTrue(StandIn.until(() -> WorkerUi.texts(progress).contains("师傅距您约")));
        WorkerUi.tap(progress, "打开师傅位置地图（实时路线）");

        WorkerMapActivity map = WorkerUi.next(WorkerMapActivity.class);
        assertTrue(StandIn.until(() -> map.statusView.getText().toString().startsWith("师傅距您约")));
        long metres = workerLocation().get("distance").getAsLong();
        assertTrue(metres > 0);
        assertEquals("师傅距您约 " + metres + " 米", map.statusView.getText().toString());
        assertEquals("31.23000, 121.47000", map.locationView.getText().toString());
    }

    @Test public void theWorkerMapWaitsForAFirstPlaceAndAsksAgainEveryEightSecondsWhileInFront() throws Exception {
        takeSampleOrder("13908010004");
        Api.restoreSession("user");
        // The Intent the detail screen's progress dialog builds (ActionClickListener2 kind 7).
        ActivityController<WorkerMapActivity> screen = Robolectric.buildActivity(WorkerMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkerMapActivity.class).putExtra("orderId", "o-s1")).setup();
        WorkerMapActivity map = screen.get();
        assertTrue(StandIn.until(() -> "师傅暂未上报位置".contentEquals(map.statusView.getText())));

        moveWorkerTo(31.23);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(StandIn.until(() -> "31.23000, 121.47000".contentEquals(map.locationView.getText())));

        // Not in front: no more asking.
        screen.pause();
        moveWorkerTo(31.24);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        WorkerUi.settle();
        assertEquals("31.23000, 121.47000", map.locationView.getText().toString());
        screen.resume();
        assertTrue(StandIn.until(() -> "31.24000, 121.47000".contentEquals(map.locationView.getText())));
    }

    private static void moveWorkerTo(double lat) {
        Api.restoreSession("worker");
        Api.workerTrack(121.47, lat);
        Api.restoreSession("user");
    }
}
