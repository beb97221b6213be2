package compat;

import android.app.Notification;
import android.app.Service;

import androidx.annotation.RequiresApi;

/** startForeground from API 34, where a typed foreground service must name its type. */
@RequiresApi(34)
public final class ForegroundApi34 {
    private ForegroundApi34() {
    }

    public static void startForeground(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }
}
