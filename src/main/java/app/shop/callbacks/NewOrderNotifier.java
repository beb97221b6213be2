package app.shop.callbacks;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Live;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;

import app.order.ActionRunnable;
import host.FragmentHost;

/** While the merchant's food order screen is shown, a live shop order event reloads it with a sound and a banner. */
public final class NewOrderNotifier implements Live.Listener {
    public final ShopFoodOrdersActivity activity;

    public NewOrderNotifier(ShopFoodOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    /** Live hands events over on the main thread, so the banner is shown right here. */
    @Override
    public void onEvent(String topic, String type, JsonObject data) {
        if (FragmentHost.isShopOrderEvent(topic, data)) new ActionRunnable(5, this, data).run();
    }
}
