package com.zennerix.app.data;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/** Starts a service as a foreground service where the platform asks for it; a refused start is only logged. */
public final class ServiceLauncher {
    private ServiceLauncher() {}

    public static void startService(Context ctx, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ctx.startForegroundService(intent);
            else ctx.startService(intent);
        } catch (RuntimeException e) {
            Log.w("ServiceLauncher", "start " + intent.getComponent() + " refused: " + e.getMessage());
        }
    }
}
