/*
 * Turns the given download address into a full one by prefixing the server base to paths that
 * start with "/", and throws when the result is empty or Api.isTrustedDownloadUrl refuses it.
 */
package app.click;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/** 后台解析下载地址：相对路径补上服务端地址，返回可信的完整地址；不可信时抛错。 */
public final class UrlRequest implements Callable {
    public final String url;
    public final int kind;

    public UrlRequest(String url, int kind) {
        this.url = url;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        String full = url == null ? "" : url;
        // E.g. "/files/app.apk" becomes Api.baseUrl() followed by that path.
        if (full.startsWith("/")) full = Api.baseUrl() + full;
        if (full.isEmpty() || !Api.isTrustedDownloadUrl(full)) {
            throw new IllegalArgumentException("下载地址异常，请复制链接到浏览器打开");
        }
        return full;
    }
}
