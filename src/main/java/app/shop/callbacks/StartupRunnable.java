package app.shop.callbacks;

import com.zennerix.app.data.Live;
import com.zennerix.app.ui.shop.ShopService;

import app.live.LiveState;

/**
 * ShopService's delayed start: makes sure the live connection runs and the new-order push
 * listener is registered, in case the shop gate has not done so in this process.
 */
public final class StartupRunnable implements Runnable {
    public final ShopService service;

    public StartupRunnable(ShopService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!LiveState.started) {
            LiveState.started = true;
            Live.get().start();
        }
        if (!ShopPushRegistry.pushInitialized) {
            ShopPushRegistry.pushInitialized = true;
            ShopPushRegistry.applicationContext = service.getApplicationContext();
            Live.get().addListener(ShopPushRegistry.liveListener);
        }
    }
}
