package app.support;

/** 能校验 6 位验证码的页面：OrderRequest kind 0 在后台调用它提交验证码。 */
public interface CodeVerifier {
    Object verifyCode(String code) throws Exception;
}
