package app.grab;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/** Builds the "shop_order" channel that new food order pushes for the merchant are posted on. */
public final class NotificationChannelHelper {
    public static final String CHANNEL_ID = "shop_order";

    private NotificationChannelHelper() {
    }

    /** Notification channels exist from API 26; callers check the level first. */
    public static NotificationChannel createChannel() {
        return new NotificationChannel(CHANNEL_ID, "外卖新订单", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureChannel(NotificationChannel channel) {
        channel.setDescription("顾客下单后立即提醒，点开进入外卖订单页");
        channel.enableVibration(true);
    }

    public static void applyChannelDefaults(NotificationChannel channel) {
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setShowBadge(true);
    }
}
