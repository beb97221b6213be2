/*
 * Turns app events into system notifications, voice prompts and sounds. init, which acts only on
 * its first call, registers lifecycle callbacks that keep topActivity and appForeground current
 * and, from API 26, creates the notification channels. The visibility fields let pushChat stay
 * silent while the user is in the app or in the conversation, while push checks only permission.
 * handleEvent maps event names and JSON payloads to push or pushChat plus VoiceAnnouncer and
 * SoundKit calls. channelNotifyId gives each channel its own block of 10000 notification ids.
 */
package com.zennerix.app.data;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import cn.jiguang.commons.G.b_2;

import host.FragmentHost;

import com.zennerix.app.ui.MainActivity;
import com.google.gson.JsonObject;

import compat.BigTextStyle;
import compat.NotificationBuilder;

public class Notifier {

    public static final String CH_ORDER = "ch_order";
    public static final String CH_STATE = "ch_state";
    public static final String CH_CHAT = "ch_chat";
    public static final String CH_RUN = "ch_run";

    /**
     * After the first init, later calls return at once, so callbacks and channels are set up once
     * and any Context passed later is ignored.
     */
    private static volatile boolean sInited = false;

    /**
     * Written by the lifecycle callbacks and the setters; volatile makes each write visible to
     * reads on any thread.
     */
    private static volatile Activity topActivity;
    private static volatile boolean appForeground;
    private static volatile boolean messagesVisible;
    private static volatile String openChatConvId;

    public static Activity getTopActivity() {
        return topActivity;
    }

    public static String getOpenChatConvId() {
        return openChatConvId;
    }

    /**
     * The resumed activity counts as a messages screen when its simple class name is one of these
     * three, whatever its package; otherwise the flag set through setMessagesVisible decides.
     */
    public static boolean isMessagesVisible() {
        Activity act = topActivity;
        if (act != null) {
            String cls = act.getClass().getSimpleName();
            if ("ChatActivity".equals(cls)) return true;
            if ("MessagesActivity".equals(cls)) return true;
            if ("SupportChatActivity".equals(cls)) return true;
        }
        return messagesVisible;
    }

    public static void setMessagesVisible(boolean visible) {
        messagesVisible = visible;
    }

    public static void setChatOpen(String convId) {
        openChatConvId = convId;
    }

    public static void setTopActivity(Activity a) {
        topActivity = a;
    }

    public static void setAppForeground(boolean f) {
        appForeground = f;
    }

    public static void setAppForegroundState(boolean f) {
        appForeground = f;
    }

    public static Activity topActivity() {
        return topActivity;
    }

    public static void init(Context ctx) {
        if (sInited) return;
        sInited = true;
        Application app = (Application) ctx.getApplicationContext();
        // Track the resumed activity and whether any activity is started
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Counts activities between onStart and onStop. Foreground turns true on 0→1 and false
            // on 1→0, so switching activities, where the new one starts before the old one stops,
            // never reports background.
            private int started = 0;
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityResumed(Activity a) { setTopActivity(a); }
            @Override public void onActivityPaused(Activity a) {
                if (getTopActivity() == a) setTopActivity(null);
            }
            @Override public void onActivityStarted(Activity a) {
                started++;
                if (started == 1) setAppForegroundState(true);
            }
            @Override public void onActivityStopped(Activity a) {
                started--;
                if (started == 0) setAppForegroundState(false);
            }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            // The identity check matters when an old activity is destroyed after a newer one has
            // resumed; the newer one stays recorded.
            @Override public void onActivityDestroyed(Activity a) {
                if (getTopActivity() == a) setTopActivity(null);
            }
        });
        // Channels exist only from API 26; the lifecycle tracking above is registered on every
        // version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // One try covers all four channels, so an exception skips the remaining ones and is
        // swallowed.
        try {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            b_2.l();
            NotificationChannel firstChannel = b_2.x();
            nm.createNotificationChannel(firstChannel);
            b_2.l();
            NotificationChannel secondChannel = b_2.B();
            nm.createNotificationChannel(secondChannel);
            b_2.l();
            NotificationChannel thirdChannel = b_2.D();
            nm.createNotificationChannel(thirdChannel);
            b_2.l();
            NotificationChannel lastChannel = ChannelFactory.create();
            b_2.C(lastChannel);
            nm.createNotificationChannel(lastChannel);
        } catch (Exception ignored) {}
    }

    /**
     * Requests only when not granted; the result reaches the activity's permission callback with
     * request code 1001.
     */
    public static void ensurePermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 33) return;
        try {
            if (FragmentHost.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Below API 33 no runtime permission exists, so this returns true; a failing check also
     * returns true rather than blocking posts.
     */
    public static boolean canNotify(Context ctx) {
        if (Build.VERSION.SDK_INT < 33) return true;
        try {
            return FragmentHost.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) { return true; }
    }

    /**
     * Stays silent with no context, no permission, a messages screen flagged visible, the same
     * conversation open, or the app in foreground.
     */
    public static void pushChat(Context ctx, String title, String content, String convId) {
        if (ctx == null) return;
        if (!canNotify(ctx)) return;
        if (messagesVisible) return;
        // A null convId never matches, so only the other checks apply to it.
        if (convId != null && convId.equals(openChatConvId)) return;
        if (appForeground) return;
        try {
            Intent intent = new Intent(ctx, MainActivity.class);
            intent.putExtra("goMessages", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // convId.hashCode() may be negative; the mask clears the sign bit. A hash of -1 gives
            // rc = 2147483647.
            long seed = convId != null ? convId.hashCode() : System.currentTimeMillis();
            int rc = (int) (seed & 0x7fffffffL);
            // Request code 0 becomes 1. One conversation always yields the same request code, so
            // FLAG_UPDATE_CURRENT refreshes its existing PendingIntent.
            PendingIntent pi = PendingIntent.getActivity(ctx, rc == 0 ? 1 : rc, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // A null or empty title gets fixed fallback text; content gets no default.
            String safeTitle = (title == null || title.isEmpty()) ? "新消息" : title;
            NotificationBuilder b = new NotificationBuilder(ctx, CH_CHAT);
            b.notification.icon = 2131165679;
            b.contentTitle = NotificationBuilder.limitLength(safeTitle);
            b.contentText = NotificationBuilder.limitLength(content);
            BigTextStyle style = new BigTextStyle();
            style.bigText = NotificationBuilder.limitLength(content);
            b.setStyle(style);
            b.contentIntent = pi;
            b.setFlag(Notification.FLAG_AUTO_CANCEL);
            b.priority = 1;
            b.category = "msg";
            Notification n = b.build();
            NotificationManager nm = (NotificationManager)
                    ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses rc from before the 0→1 swap. Messages from one conversation share an id, so a
            // newer one replaces the notification already shown.
            nm.notify(channelNotifyId(CH_CHAT, rc), n);
        } catch (Exception ignored) {}
    }

    public static void push(Context ctx, String channelId, String title, String content) {
        push(ctx, channelId, title, content, System.currentTimeMillis());
    }

    /**
     * startTime only seeds the request code and notification id.
     */
    public static void push(Context ctx, String channelId, String title, String content, long startTime) {
        if (ctx == null) return;
        if (!canNotify(ctx)) return;
        try {
            Intent intent = new Intent(ctx, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With startTime 1234567890123, rc = 1912276171, and on CH_STATE the id becomes 10000
            // + 6171 = 16171.
            int rc = (int) (startTime & 0x7fffffffL);
            PendingIntent pi = PendingIntent.getActivity(ctx, rc == 0 ? 1 : rc, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationBuilder b = new NotificationBuilder(ctx, channelId);
            b.notification.icon = 2131165679;
            b.contentTitle = NotificationBuilder.limitLength(title);
            b.contentText = NotificationBuilder.limitLength(content);
            BigTextStyle style = new BigTextStyle();
            style.bigText = NotificationBuilder.limitLength(content);
            b.setStyle(style);
            b.contentIntent = pi;
            b.setFlag(Notification.FLAG_AUTO_CANCEL);
            // Only CH_ORDER gets priority 1; every other channel gets 0.
            b.priority = CH_ORDER.equals(channelId) ? 1 : 0;
            Notification n = b.build();
            NotificationManager nm = (NotificationManager)
                    ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(channelNotifyId(channelId, rc), n);
        } catch (Exception ignored) {}
    }

    /**
     * rc is never negative, so ids fall in 0–9999 for order, 10000–19999 for state, 20000–29999
     * for chat, 30000–39999 for run and 90000–99999 for anything else. Equal channel and rc %
     * 10000 give the same id, and notify then replaces the earlier notification.
     */
    private static int channelNotifyId(String channelId, int rc) {
        int base;
        if (CH_ORDER.equals(channelId)) base = 0;
        else if (CH_STATE.equals(channelId)) base = 1;
        else if (CH_CHAT.equals(channelId)) base = 2;
        else if (CH_RUN.equals(channelId)) base = 3;
        else base = 9;
        return base * 10000 + (rc % 10000);
    }

    private static void dingIfForeground(Context ctx) {
        if (appForeground) SoundKit.ding(ctx);
    }

    /**
     * Values within 0.005 of a whole number print without decimals: 12.001 gives "12" and 12.996
     * gives "13", while 12.5 gives "12.50".
     */
    private static String trimYuan(double p) {
        if (Math.abs(p - Math.round(p)) < 0.005) return String.valueOf(Math.round(p));
        return String.format("%.2f", p);
    }

    /**
     * k is the event name, s the order sub-kind read only for "order", o the payload. Unknown
     * events do nothing, and any exception, such as getAsString on a value of the wrong kind, ends
     * handling silently with the steps already taken kept.
     */
    public static void handleEvent(Context ctx, String k, String s, com.google.gson.JsonObject o) {
        if (ctx == null || o == null) return;
        VoiceAnnouncer.get().init(ctx);
        try {
            String event = k;
            String order = s;
            JsonObject payload = o;

            if ("notify".equals(event)) {
                String title = payload.has("title") ? payload.get("title").getAsString() : "通知";
                String content = payload.has("body") ? payload.get("body").getAsString() : "";
                String dataType = "";
                String convId = null;
                if (payload.has("data") && payload.get("data").isJsonObject()) {
                    JsonObject data = payload.getAsJsonObject("data");
                    if (data.has("type")) dataType = data.get("type").getAsString();
                    if (data.has("convId") && !data.get("convId").isJsonNull())
                        convId = data.get("convId").getAsString();
                }
                // Voice and sound play even when pushChat decides to stay silent.
                if ("chat".equals(dataType)) {
                    pushChat(ctx, title, content, convId);
                    VoiceAnnouncer.get().speak("您有新的消息");
                    SoundKit.chat(ctx);
                    return;
                }
                // Settled events speak their own phrase and sound, post on CH_STATE, then return
                // before the generic title speech and ding, so nothing is spoken twice.
                if ("settled".equals(dataType)) {
                    VoiceAnnouncer.get().speak("订单已结算，报酬已到账");
                    SoundKit.settled(ctx);
                }
                push(ctx, CH_STATE, title, content);
                if ("settled".equals(dataType)) {
                    return;
                }
                VoiceAnnouncer.get().speak(title);
                SoundKit.ding(ctx);
                return;
            }

            if ("order".equals(event)) {
                // "gone" only plays a sound, "bid_rejected" has no sound, "updated" no speech, and
                // unknown order kinds do nothing.
                if ("new".equals(order)) {
                    // 不通知新订单
                } else if ("taken".equals(order)) {
                    push(ctx, CH_STATE, "订单已被接单",
                            "有师傅接下你的订单，可在订单详情查看");
                    VoiceAnnouncer.get().speak("您的订单已被师傅接单");
                    SoundKit.taken(ctx);
                } else if ("gone".equals(order)) {
                    SoundKit.gone(ctx);
                } else if ("bid_accepted".equals(order)) {
                    push(ctx, CH_STATE, "出价被接受",
                            "你的出价已被用户接受，请按约完成服务");
                    VoiceAnnouncer.get().speak("您的出价已被用户接受");
                    SoundKit.bidAccepted(ctx);
                } else if ("bid_rejected".equals(order)) {
                    push(ctx, CH_STATE, "出价未中",
                            "该订单已接受其他出价");
                    VoiceAnnouncer.get().speak("您的出价未被接受");
                } else if ("code_verified".equals(order)) {
                    push(ctx, CH_STATE, "取件码已验证",
                            "师傅已核对取件码，服务进行中");
                    VoiceAnnouncer.get().speak("师傅已验证取件码，服务进行中");
                    SoundKit.codeVerified(ctx);
                } else if ("confirming".equals(order)) {
                    push(ctx, CH_STATE, "待确认完成",
                            "师傅已提交完成，请及时确认");
                    VoiceAnnouncer.get().speak("师傅已提交完工，请及时确认");
                    SoundKit.confirming(ctx);
                } else if ("updated".equals(order)) {
                    push(ctx, CH_STATE, "订单已更新", "订单信息有更新，请查看详情");
                    SoundKit.ding(ctx);
                }
                return;
            }
            if ("bid".equals(event)) {
                // A missing bid object or a missing or null price leaves price 0, so both the text
                // and the speech announce 0.
                double price = 0;
                if (payload.has("bid") && payload.get("bid").isJsonObject()) {
                    JsonObject b = payload.getAsJsonObject("bid");
                    if (b.has("price") && !b.get("price").isJsonNull()) price = b.get("price").getAsDouble();
                }
                push(ctx, CH_STATE, "收到新出价", "有师傅出价 ¥" + trimYuan(price));
                VoiceAnnouncer.get().speak("有师傅出价，" + trimYuan(price) + "元");
                SoundKit.newBid(ctx);
                return;
            }
        } catch (Exception ignored) {}
    }
}
