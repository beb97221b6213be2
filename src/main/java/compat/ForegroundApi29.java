package compat;

import android.app.Notification;
import android.app.Service;

import androidx.annotation.RequiresApi;

/** startForeground with a foreground service type, which exists from API 29. */
@RequiresApi(29)
public final class ForegroundApi29 {
    private ForegroundApi29() {
    }

    public static void startForeground(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }
}
