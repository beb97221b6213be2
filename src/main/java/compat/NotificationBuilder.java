/*
 * Callers fill the public fields and write the icon and defaults into notification, then call
 * build. build copies these into a NotificationCompat.Builder and adds the big-text style when one
 * is set. Flags from setFlag are OR-ed into the built notification afterwards instead of being
 * passed to the builder. The constructor stamps the current time as when.
 */
package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Gathers a notification's parts in fields, as its callers set them, and builds it through NotificationCompat.
 * notification carries the icon, defaults and flags that callers write straight into it.
 */
public final class NotificationBuilder {
    /**
     * 5 * 1024 = 5120 characters; limitLength keeps exactly that many and returns shorter or null
     * text unchanged.
     */
    private static final int MAX_TEXT_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;
    public String category;
    public BigTextStyle style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        notification.when = System.currentTimeMillis();
    }

    /** Cuts a text to the length a notification keeps. */
    public static CharSequence limitLength(CharSequence text) {
        if (text == null || text.length() <= MAX_TEXT_LENGTH) return text;
        return text.subSequence(0, MAX_TEXT_LENGTH);
    }

    public void setStyle(BigTextStyle style) {
        this.style = style;
    }

    public void setFlag(int flag) {
        notification.flags |= flag;
    }

    public Notification build() {
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setCategory(category)
                .setWhen(notification.when)
                .setDefaults(notification.defaults);
        if (style != null) b.setStyle(new NotificationCompat.BigTextStyle().bigText(style.bigText));
        Notification n = b.build();
        // OR-ing keeps the flags the compat builder set while adding the caller's.
        n.flags |= notification.flags;
        return n;
    }
}
