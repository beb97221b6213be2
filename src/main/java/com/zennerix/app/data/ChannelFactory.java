package com.zennerix.app.data;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The quiet channel of the worker service's ongoing "running" notification. */
final class ChannelFactory {
    private ChannelFactory() {}

    static NotificationChannel create() {
        NotificationChannel ch = new NotificationChannel(Notifier.CH_RUN, "后台运行", NotificationManager.IMPORTANCE_LOW);
        ch.setShowBadge(false);
        return ch;
    }
}
