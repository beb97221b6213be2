/*
 * Runs as a foreground service that shows the notification from buildNotification, then posts
 * startupTask to a main-thread handler three seconds after creation. onCreate and onDestroy share
 * that handler and task, so a destroy within the delay cancels the pending task. Binding is not
 * supported.
 */
package com.zennerix.app.ui.shop;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.zennerix.app.R;
import com.zennerix.app.data.Notifier;

import app.shop.callbacks.StartupRunnable;

import compat.ForegroundApi34;
import compat.NotificationBuilder;
import compat.ForegroundApi29;

/** 商家端前台 Service：显示常驻通知，并延迟执行启动任务。
 *  onBind 返回 null（非绑定）；onStartCommand 不重启。 */
public class ShopService extends Service {

    public final Handler handler = new Handler(Looper.getMainLooper());
    // 延迟执行的启动任务
    public final StartupRunnable startupTask = new StartupRunnable(this);

    @Override
    public final void onCreate() {
        super.onCreate();
        Notifier.init(this);
        // If entering the foreground fails, the failure is only logged, and the delayed startup
        // task below is still posted.
        try {
            int sdk = Build.VERSION.SDK_INT;
            // API 34 and later use the helper that takes a service type, API 29 to 33 use the API
            // 29 helper, and older versions call the plain startForeground. Every branch uses
            // notification id 2.
            int type = sdk >= 34 ? 1 : 0;
            Notification notification = buildNotification();
            if (sdk >= 34) {
                ForegroundApi34.startForeground(this, 2, notification, type);
            } else if (sdk >= 29) {
                ForegroundApi29.startForeground(this, 2, notification, type);
            } else {
                startForeground(2, notification);
            }
        } catch (Exception e) {
            Log.w("BxmShopService", "startForeground failed: " + e.getMessage());
        }
        handler.postDelayed(startupTask, 3000L);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // 非粘性：进程被杀不重启
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        // Removing the pending task keeps it from running on a destroyed service.
        handler.removeCallbacks(startupTask);
        super.onDestroy();
    }

    public final Notification buildNotification() {
        Intent intent = new Intent(this, ShopHomeActivity.class);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP brings back an
        // existing ShopHomeActivity by clearing whatever sits above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 2, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationBuilder b = new NotificationBuilder(this, "ch_run");
        b.notification.icon = R.drawable.ic_notify;
        b.contentTitle = NotificationBuilder.limitLength("帮小满商家版运行中");
        b.contentText = NotificationBuilder.limitLength("新订单提醒已开启");
        b.contentIntent = pi;
        b.setFlag(2);
        b.priority = -1;
        return b.build();
    }
}
