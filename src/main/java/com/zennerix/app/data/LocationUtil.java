/*
 * locateOnce answers from the last fix while it is fresh and otherwise falls through to
 * locateFresh. locateFresh checks permission, picks a provider, asks for a single update on the
 * main looper and races it against a timeout. A successful fresh fix is stored in last for later
 * locateOnce calls.
 */
package com.zennerix.app.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** One-shot location fixes from the platform LocationManager; results come on the main thread. */
public final class LocationUtil {
    /**
     * How long locateFresh waits for a fix before failing.
     */
    private static final long TIMEOUT_MS = 15000;
    private static final long FRESH_MS = 120000;
    private static volatile Location last;

    public interface Cb {
        void ok(double lng, double lat);

        void fail(String message);
    }

    private LocationUtil() {}

    /** The last fix this app got, or null. */
    public static Location cached() {
        return last;
    }

    public static boolean hasPermission(Context ctx) {
        return ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ctx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The last fix if it is under two minutes old, else a fresh one. */
    public static void locateOnce(Context ctx, Cb cb) {
        Location l = last;
        // The fix's age is now minus its wall-clock time: a fix 90 s old is reused and cb runs at
        // once on the caller's thread, while one 130 s old triggers a fresh request.
        if (l != null && System.currentTimeMillis() - l.getTime() < FRESH_MS) cb.ok(l.getLongitude(), l.getLatitude());
        else locateFresh(ctx, cb);
    }

    public static void locateFresh(Context ctx, Cb cb) {
        if (!hasPermission(ctx)) {
            cb.fail("未授予定位权限");
            return;
        }
        LocationManager lm = (LocationManager) ctx.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Network is preferred over GPS; no manager, or both providers disabled, leaves no
        // provider.
        String provider = lm == null ? null : lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                : lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        if (provider == null) {
            cb.fail("定位服务未开启");
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        // The listener and the timeout share this flag and both run on the main looper, so
        // whichever comes first calls cb and the other does nothing; cb runs once.
        boolean[] done = {false};
        LocationListener listener = new LocationListener() {
            @Override public void onLocationChanged(Location loc) {
                if (done[0]) return;
                done[0] = true;
                last = loc;
                cb.ok(loc.getLongitude(), loc.getLatitude());
            }
            @Override public void onStatusChanged(String p, int status, Bundle extras) {}
            @Override public void onProviderEnabled(String p) {}
            @Override public void onProviderDisabled(String p) {}
        };
        try {
            lm.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            cb.fail("定位失败：" + e.getMessage());
            return;
        }
        main.postDelayed(() -> {
            if (done[0]) return;
            done[0] = true;
            // Dropping the listener means a late fix never updates last.
            lm.removeUpdates(listener);
            cb.fail("定位超时");
        }, TIMEOUT_MS);
    }
}
