/*
 * Connects the live feed to the hall. Connecting and each order event go through reload, which
 * posts loadOrders(true) to the fragment's main handler.
 */
package app.grab;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Live;

/** 接单大厅的直播监听：连上或收到订单事件时，在界面线程上静默刷新附近订单。 */
public final class LiveListener implements Live.Listener {
    public final HallFragment fragment;

    public LiveListener(HallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnected() {
        reload();
    }

    @Override
    public void onDisconnected() {
        // The periodic refresh keeps the list going while offline.
    }

    @Override
    public void onEvent(String topic, String eventType, JsonObject data) {
        if ("order".equals(topic)) reload();
    }

    private void reload() {
        fragment.mainHandler.post(() -> {
            // isAdded is checked when the posted task runs rather than when the event arrived,
            // since the fragment may have been detached in between.
            if (fragment.isAdded()) fragment.loadOrders(true);
        });
    }
}
