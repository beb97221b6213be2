/*
 * Holds one login's fields and turns them into the JSON body for the login call; role and phone
 * are always sent, password and code only when set.
 */
package app.click;

import com.google.gson.JsonObject;

/** 一次登录的内容：身份、手机号，以及密码或短信验证码之一。 */
public final class LoginRequest {
    public final String role;
    public final String phone;
    /** Null for a code login. */
    public final String password;
    /** Null for a password login. */
    public final String code;

    public LoginRequest(String role, String phone, String password, String code) {
        this.role = role;
        this.phone = phone;
        this.password = password;
        this.code = code;
    }

    public JsonObject toJson() {
        JsonObject body = new JsonObject();
        body.addProperty("role", role);
        body.addProperty("phone", phone);
        // Null fields are left out of the body rather than sent as JSON null; if both were set,
        // both would be sent.
        if (password != null) body.addProperty("password", password);
        if (code != null) body.addProperty("code", code);
        return body;
    }
}
