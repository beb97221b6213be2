package app.net;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/** A worker-centre action, by kind: 9 marks the appeal results as read. */
public final class ActionRequest implements Callable<Object> {
    public final int kind;

    public ActionRequest(int kind) {
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        if (kind == 9) return Api.request("POST", "/api/worker/appeals/read", null);
        throw new IllegalArgumentException("unknown request " + kind);
    }
}
