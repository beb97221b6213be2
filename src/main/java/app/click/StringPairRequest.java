/*
 * Sends the code request in the background as a POST to /api/auth/code with purpose taken from
 * first and phone from second, returning the server's JSON.
 */
package app.click;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/** 后台请求短信验证码：first 是用途（登录身份），second 是手机号。 */
public final class StringPairRequest implements Callable {
    public final String first;
    public final String second;
    public final int kind;

    public StringPairRequest(String first, String second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("purpose", first);
        body.addProperty("phone", second);
        return Api.request("POST", "/api/auth/code", body);
    }
}
