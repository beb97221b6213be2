package app.detail.click;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/**
 * Sends the result of a random face spot check: the check's token, the movement seen and whether a face was found.
 * Kind 0 is a check started from an order's detail screen, any other kind one started from the hall.
 */
public final class FaceSubmitRequest implements Callable<Object> {
    public final String faceToken;
    public final double motion;
    public final boolean faceFound;
    public final int kind;

    public FaceSubmitRequest(String faceToken, double motion, boolean faceFound, int kind) {
        this.faceToken = faceToken;
        this.motion = motion;
        this.faceFound = faceFound;
        this.kind = kind;
    }

    /** The same request that starts the check, now carrying its outcome. */
    @Override
    public Object call() {
        JsonObject body = new JsonObject();
        body.addProperty("faceToken", faceToken);
        body.addProperty("motion", motion);
        body.addProperty("faceFound", faceFound);
        body.addProperty("scene", kind == 0 ? "order" : "hall");
        return Api.request("POST", "/api/worker/spot-check", body);
    }
}
