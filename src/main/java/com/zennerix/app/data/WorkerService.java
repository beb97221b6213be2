/*
 * Runs as a foreground service that drives a self-reposting Runnable on the main-thread Handler,
 * ticking every 20 seconds. Each tick may refresh the set of in-progress order ids and send a
 * heartbeat, rechecks the foreground service type, then requests a location fix. On that fix it
 * sends one worker track point and one track point per in-progress order. The ids in doingOrderIds
 * are written by the refreshDoingOrders callback and read by reportOrderTrack. activeFgType
 * records the last type passed to startForeground successfully. onCreate starts the loop and a
 * single delayed type retry, and onDestroy removes both.
 */
package com.zennerix.app.data;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import compat.ForegroundApi29;
import compat.ForegroundApi34;
import compat.NotificationBuilder;

public class WorkerService extends Service {

    private static final String TAG = "BxmWorker";
    private static final long TRACK_INTERVAL_MS = 20_000;

    /**
     * Heartbeats and order refreshes both run when tickCount is a multiple of 3, so at 20-second
     * ticks each runs once a minute.
     */
    private static final long HEARTBEAT_EVERY_TICKS = 3;
    private static final long ORDER_LIST_EVERY_TICKS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> doingOrderIds = new HashSet<>();
    /**
     * Starting at 0 makes the first tick refresh orders and send a heartbeat right away; ticks 0,
     * 3, 6 and so on qualify.
     */
    private long tickCount = 0;

    private static final int RUN_ID = 1;
    // 当前已附着的前台服务类型，变化时重调 startForeground
    private int activeFgType = Integer.MIN_VALUE;

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();
        Notifier.init(this);
        // The service is put in the foreground before the loop is posted, so that first tick
        // already runs with a type set.
        ensureFgType();

        handler.post(loop);

        // fgTypeRetry does not repost itself, so this is a single retry after 5 seconds; later
        // retries come from the loop calling ensureFgType on each tick.
        handler.postDelayed(fgTypeRetry, FGTYPE_RETRY_MS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells Android not to recreate the service after the system kills it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The loop reposts itself, so removing it here is what stops the 20-second ticks once the
        // service is destroyed.
        handler.removeCallbacks(loop);
        handler.removeCallbacks(fgTypeRetry);
        doingOrderIds.clear();
        super.onDestroy();
    }

    private static final long FGTYPE_RETRY_MS = 5_000;

    // 仅在期望的前台服务类型变化时重新 startForeground；失败只记日志
    private void ensureFgType() {
        int expectedFgType = computeExpectedFgType();
        // The type can change at runtime; on API 34+, granting location permission moves it from 1
        // to 8, and the next tick restarts the foreground with the new type.
        if (expectedFgType == activeFgType) return;
        try {
            Notification notification = buildRunNotification();
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 34) {
                ForegroundApi34.startForeground(this, RUN_ID, notification, expectedFgType);
            } else if (sdk >= 29) {
                ForegroundApi29.startForeground(this, RUN_ID, notification, expectedFgType);
            } else {
                // Below API 29, startForeground takes no type argument, so the computed 0 is never
                // passed.
                startForeground(RUN_ID, notification);
            }
            // The field is updated only after a successful call. A failed attempt leaves the old
            // value, so the next tick or fgTypeRetry tries again.
            activeFgType = expectedFgType;
        } catch (Exception e) {
            Log.w(TAG, "startForeground type=" + expectedFgType + " failed: " + e.getMessage());
        }
    }

    // Api34+：有定位权限用 8（location），否则用 1（dataSync）；更低版本为 0
    private int computeExpectedFgType() {
        if (Build.VERSION.SDK_INT >= 34) {
            return hasLocationPermission() ? 8 : 1;
        }
        // On API levels below 34 the type is constant. After one success, ensureFgType returns
        // early for the rest of the service's life.
        return 0;
    }

    private Notification buildRunNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(335544320);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent, 201326592);
        NotificationBuilder builder = new NotificationBuilder(this, "ch_run");
        builder.notification.icon = 2131165679;
        builder.contentTitle = NotificationBuilder.limitLength("示例师傅端运行中");
        builder.contentText = NotificationBuilder.limitLength("接单监听与位置上报已开启");
        builder.contentIntent = contentIntent;
        builder.setFlag(2); // 常驻（ongoing）
        builder.priority = -1;
        return builder.build();
    }

    // 每 20 秒上报一次位置；每 3 次刷新进行中的订单并发一次心跳
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            // The order refresh is asynchronous, so track points sent in this same tick use
            // whatever ids doingOrderIds holds when the location fix arrives.
            if (tickCount % ORDER_LIST_EVERY_TICKS == 0) refreshDoingOrders();
            if (tickCount % HEARTBEAT_EVERY_TICKS == 0) reportHeartbeat();
            ensureFgType();
            reportLocation();
            tickCount++;
            // Rescheduling at the end keeps the loop alive until onDestroy removes it.
            handler.postDelayed(this, TRACK_INTERVAL_MS);
        }
    };

    /**
     * Runs for ApiTask kind 1. Its list feeds refreshDoingOrders.
     */
    public static List fetchAcceptedOrders() throws Api.ApiException {
        return Api.accepted(false);
    }

    /**
     * Runs for ApiTask kind 2. It returns TRUE whenever workerHeartbeat does not throw.
     */
    public static Boolean sendHeartbeat() throws Api.ApiException {
        Api.workerHeartbeat();
        return Boolean.TRUE;
    }

    private void reportLocation() {
        // Without either location permission, the tick sends no worker track and no order track.
        if (!hasLocationPermission()) return;
        LocationUtil.locateFresh(this, new LocationUtil.Cb() {
            @Override public void ok(double lng, double lat) {
                lastLng = lng;
                lastLat = lat;
                // The shared Api.me profile also gets the fix, so other code reading Api.me sees
                // the latest coordinates.
                if (Api.me != null) { Api.me.lng = lng; Api.me.lat = lat; }
                Api.run(() -> { Api.workerTrack(lng, lat); return Boolean.TRUE; }, new Api.Cb<Boolean>() {
                    @Override public void ok(Boolean result) { /* 静默 */ }
                    @Override public void fail(String message) { /* 静默 */ }
                });
                // Order track points are sent only after a successful fix and share its
                // coordinates with the worker track point.
                reportOrderTrack(lng, lat);
            }
            @Override public void fail(String message) { /* 静默 */ }
        });
    }

    // 按进行中的订单逐个上报轨迹点
    private void reportOrderTrack(double lng, double lat) {
        // When no order is in progress, no requests are sent.
        if (doingOrderIds.isEmpty()) return;
        // A snapshot copy is iterated, so refreshDoingOrders clearing or refilling the set does
        // not disturb the loop. Each order gets its own request, with an empty string as the last
        // argument.
        for (String oid : new ArrayList<>(doingOrderIds)) {
            Api.run(() -> { Api.trackOrderPoint(oid, lng, lat, ""); return Boolean.TRUE; }, new Api.Cb<Boolean>() {
                @Override public void ok(Boolean r) { /* 静默 */ }
                @Override public void fail(String m) { /* 静默 */ }
            });
        }
    }

    /**
     * Written on every successful location fix in reportLocation.
     */
    private double lastLng, lastLat;

    private boolean hasLocationPermission() {
        // Either the fine or the coarse grant is enough; this also decides the type 8 versus 1
        // choice on API 34+.
        return checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == android.content.pm.PackageManager.PERMISSION_GRANTED
            || checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    private void refreshDoingOrders() {
        Api.run(new ApiTask(1), new Api.Cb<java.util.List<Order>>() {
            @Override public void ok(java.util.List<Order> data) {
                // The set is cleared before the null check, so a successful call with a null or
                // empty list stops all order tracking. A failed call leaves the set as it was.
                doingOrderIds.clear();
                if (data == null) return;
                for (Order o : data) {
                    // Only non-null orders whose status is exactly "doing" and that have an id are
                    // kept. Duplicate ids collapse in the set.
                    if (o != null && "doing".equals(o.status) && o.id != null) {
                        doingOrderIds.add(o.id);
                    }
                }
            }
            @Override public void fail(String message) { /* 静默 */ }
        });
    }

    private void reportHeartbeat() {
        // Heartbeats go out only while a user is loaded and marked online. Once an OFFLINE error
        // clears the online flag below, heartbeats stop until something sets it back.
        if (Api.me == null || !Api.me.online) return;
        Api.run(new ApiTask(2), new Api.Cb<Boolean>() {
            @Override public void ok(Boolean result) { Log.i(TAG, "heartbeat ok"); }
            @Override public void fail(String message) { Log.w(TAG, "heartbeat fail: " + message); }
            // 服务端返回 OFFLINE 时把本地在线状态置为离线
            @Override public void fail(String message, String errCode) {
                Log.w(TAG, "heartbeat fail: " + errCode + " " + message);
                if ("OFFLINE".equals(errCode) && Api.me != null) Api.me.online = false;
            }
        });
    }

    /**
     * Calls ensureFgType once more, for the case where the attempt in onCreate failed.
     */
    private final Runnable fgTypeRetry = new Runnable() { @Override public void run() { ensureFgType(); } };
}
