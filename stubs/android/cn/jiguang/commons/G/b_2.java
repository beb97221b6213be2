package cn.jiguang.commons.G;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * Stand-in for the push SDK's notification-channel helper, which is not available to this build.
 * l() checks that channels exist on this Android version; x(), B() and D() give the new-order,
 * order-state and chat channels that Notifier posts to, and C() sets the quiet defaults of a
 * channel.
 */
public final class b_2 {
    private b_2() {
    }

    public static void l() {
        if (Build.VERSION.SDK_INT < 26) {
            throw new UnsupportedOperationException("notification channels need API 26");
        }
    }

    public static NotificationChannel x() {
        return new NotificationChannel("ch_order", "新订单提醒", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel B() {
        return new NotificationChannel("ch_state", "订单状态", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel D() {
        return new NotificationChannel("ch_chat", "消息", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void C(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
