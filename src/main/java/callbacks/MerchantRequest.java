package callbacks;

import com.zennerix.app.data.Api;

import java.util.HashMap;
import java.util.concurrent.Callable;

/** A merchant request (method, path under /api/merchant, body) for the shop's food orders; kind 0. */
public final class MerchantRequest implements Callable<Object> {
    public final String method;
    public final String path;
    public final HashMap<String, Object> body;
    public final int kind;

    public MerchantRequest(String method, String path, HashMap<String, Object> body, int kind) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        return Api.merchant(method, path, body);
    }
}
