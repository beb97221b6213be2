package app.shop.callbacks;

import android.content.Context;

/**
 * The merchant's global push state: the application context the push listener posts with, and
 * whether notifier, channel and listener have been set up in this process.
 */
public final class ShopPushRegistry {
    public static Context applicationContext;
    public static boolean pushInitialized;
    public static final ShopOrderPushListener liveListener = new ShopOrderPushListener();

    private ShopPushRegistry() {
    }
}
