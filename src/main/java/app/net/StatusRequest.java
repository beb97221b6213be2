package app.net;

import com.zennerix.app.data.Api;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A merchant request with a body, by kind: 1 opens or closes the shop ({status}), 3 saves the
 * store form, 4 asks for a change of the approved store (the changes and their reason).
 */
public final class StatusRequest implements Callable<Object> {
    public final Map body;
    public final int kind;

    public StatusRequest(Map body, int kind) {
        this.body = body;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        switch (kind) {
            case 1:
                return Api.merchant("PUT", "/store/status", body);
            case 3:
                return Api.merchant("POST", "/store", body);
            case 4:
                return Api.merchant("POST", "/store/change-requests", body);
            default:
                throw new IllegalArgumentException("unknown request " + kind);
        }
    }
}
