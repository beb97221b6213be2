package app.detail.click;

import android.net.Uri;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

/** Kind 5: where the worker of the detail screen's order is now (lat, lng and distance in metres, as last reported). */
public final class StatusRequest implements Callable<Object> {
    public final String orderId;
    public final int kind;

    public StatusRequest(DetailActivity activity, int kind) {
        this.orderId = activity.order.id;
        this.kind = kind;
    }

    @Override
    public Object call() {
        return Api.request("GET", "/api/orders/" + Uri.encode(orderId) + "/worker-location", null);
    }
}
