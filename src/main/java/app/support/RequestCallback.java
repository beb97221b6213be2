package app.support;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

/** 功能开关结果：交给 CallbackRegistry，由它更新各开关并通知监听者。失败时保留已有开关。 */
public final class RequestCallback implements Api.Cb {

    @Override
    public void ok(Object data) {
        if (data instanceof JsonObject) CallbackRegistry.update((JsonObject) data);
    }

    @Override
    public void fail(String msg) {
        // The switches received before stay in force.
    }
}
