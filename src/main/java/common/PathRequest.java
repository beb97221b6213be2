package common;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/** A GET of a path the caller has built, query included; the answer comes back as it is. */
public final class PathRequest implements Callable<JsonObject> {
    public final int kind;
    public final CharSequence path;

    public PathRequest(int kind, CharSequence path) {
        this.kind = kind;
        this.path = path;
    }

    @Override
    public JsonObject call() {
        return Api.request("GET", path.toString(), null);
    }
}
