package app.grab;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

/**
 * Switches the worker on or off line. Going on line after the daily face check also sends the
 * check's token, motion and face flag. Yields the new online state as a Boolean.
 */
public final class FaceLivenessRequest implements Callable<Object> {
    public final boolean online;
    public final String faceToken;
    public final double motion;
    public final boolean faceFound;

    public FaceLivenessRequest(boolean online, String faceToken, double motion, boolean faceFound) {
        this.online = online;
        this.faceToken = faceToken;
        this.motion = motion;
        this.faceFound = faceFound;
    }

    @Override
    public Object call() throws Exception {
        if (faceToken == null) return Api.setOnline(online);
        // Same request as Api.setOnline, with the face check attached.
        JsonObject body = new JsonObject();
        body.addProperty("online", online);
        body.addProperty("faceToken", faceToken);
        body.addProperty("motion", motion);
        body.addProperty("faceFound", faceFound);
        boolean now = Api.request("POST", "/api/worker/online", body).get("online").getAsBoolean();
        if (Api.me != null) Api.me.online = now;
        return now;
    }
}
