package app.order;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Live;

/** Reloads the user's order list when a live order or bid event arrives while the list is shown. */
public final class LiveOrderListener implements Live.Listener {
    public final OrdersFragment fragment;

    public LiveOrderListener(OrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onEvent(String topic, String type, JsonObject data) {
        if (!"order".equals(topic) && !"bid".equals(topic)) return;
        if (fragment.isAdded() && fragment.presenter != null) fragment.presenter.reset();
    }
}
