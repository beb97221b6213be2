package app.click;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/** 后台执行登录：提交手机号和密码或验证码，成功后恢复该身份的会话。 */
public final class LoginCall implements Callable {
    public final int kind;
    public final LoginRequest request;

    public LoginCall(int kind, LoginRequest request) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public Object call() throws Exception {
        JsonObject result = Api.request("POST", "/api/auth/login", request.toJson());
        // The server keeps the session; restoring it makes Api.hasSession(role) true from here on.
        Api.restoreSession(request.role);
        return result;
    }
}
