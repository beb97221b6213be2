/*
 * Turns live shop-order events into a system notification that opens ShopFoodOrdersActivity when
 * tapped, but only while Notifier reports no top activity. Each event passes a topic filter, then
 * the foreground check, then an application-context check, then a permission check, in that order.
 * The new-order sound plays before the permission check, so it can sound even when no notification
 * is posted. Connection changes are ignored.
 */
package app.shop.callbacks;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zennerix.app.R;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Notifier;
import com.zennerix.app.data.SoundKit;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.google.gson.JsonObject;

import compat.BigTextStyle;
import compat.NotificationBuilder;
import host.FragmentHost;

/** 商家端外卖实时推送：弹出可点通知（点开进入外卖订单页） */
public final class ShopOrderPushListener implements Live.Listener {
    @Override public void onConnected() {}
    @Override public void onDisconnected() {}
    @Override public void onEvent(String topic, String eventType, JsonObject data) {
        if (!FragmentHost.isShopOrderEvent(topic, data)) return;
        // 有前台页面时不弹系统通知
        Activity top = Notifier.topActivity();
        Log.i("BxmShopPush", "外卖事件 top=" + (top != null ? Notifier.topActivity().getClass().getSimpleName() : "null"));
        if (top != null) return;
        // The application context comes from ShopPushRegistry, and while it is null, events are
        // dropped silently.
        Context ctx = ShopPushRegistry.applicationContext;
        if (ctx == null) return;
        SoundKit.newOrder(ctx);
        String title = FragmentHost.optString("title", data); if (title.isEmpty()) title = "新订单提醒";
        String body = FragmentHost.optString("body", data); if (body.isEmpty()) body = "收到新订单，请尽快接单";
        String orderId = "";
        // A non-primitive orderId makes getAsString throw, and the catch leaves orderId empty, so
        // the time-based id below is used.
        try {
            if (data.has("orderId") && !data.get("orderId").isJsonNull()) {
                orderId = data.get("orderId").getAsString();
            }
        } catch (Exception ignored) {}
        if (!Notifier.canNotify(ctx)) return;
        try {
            Intent intent = new Intent(ctx, ShopFoodOrdersActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
            // reuses an existing orders screen by clearing the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The same order always yields the same id, so a repeat event for that order replaces
            // its earlier notification. Without an order id, the masked clock value gives a fresh
            // non-negative id for each event.
            int pid = orderId.isEmpty() ? (int) (System.currentTimeMillis() & 0x7fffffffL) : orderId.hashCode();
            PendingIntent pi = PendingIntent.getActivity(ctx, pid, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationBuilder b = new NotificationBuilder(ctx, "shop_order");
            b.notification.icon = R.drawable.ic_shop_bell;
            b.contentTitle = NotificationBuilder.limitLength(title);
            b.contentText = NotificationBuilder.limitLength(body);
            BigTextStyle style = new BigTextStyle();
            style.bigText = NotificationBuilder.limitLength(body);
            b.setStyle(style);
            b.contentIntent = pi;
            b.setFlag(16);
            b.priority = 1;
            b.category = "alarm";
            Notification base = b.notification;
            // Default sound, vibration and lights are set on the builder's notification object
            // before build.
            base.defaults = Notification.DEFAULT_ALL;
            base.flags |= Notification.FLAG_SHOW_LIGHTS;
            Notification notification = b.build();
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0, from a zero hash or a zero clock value, is replaced by 1.
            nm.notify(pid != 0 ? pid : 1, notification);
        } catch (Exception ignored) {}
    }
}
