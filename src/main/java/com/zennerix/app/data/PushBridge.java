package com.zennerix.app.data;

import android.content.Context;

/**
 * Where pushes come from. This build has no vendor push SDK: pushes reach the app over Live only, so init turns
 * that channel on (Live ignores a second start).
 */
public final class PushBridge {
    private PushBridge() {}

    public static void init(Context ctx) {
        Notifier.init(ctx);
        Live.get().start();
    }
}
