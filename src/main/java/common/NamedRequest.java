package common;

import android.net.Uri;

import com.google.gson.Gson;
import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/** Loads the price guide ({bands: [{label, min, max}]}) of the service with the given name. */
public final class NamedRequest implements Callable<Api.PriceGuide> {
    public final String name;
    public final int kind;

    public NamedRequest(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public Api.PriceGuide call() {
        return new Gson().fromJson(Api.request("GET", "/api/orders/price-guide?service=" + Uri.encode(name), null),
                Api.PriceGuide.class);
    }
}
