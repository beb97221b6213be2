package app.order;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.orders.NearbyWorkersMapActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.dispatch.UiDispatchTask;
import app.ui.util.UiHelper;

/**
 * Receives the nearby workers answer ({list: [worker]}) for the nearby-workers map and hands the
 * workers to it through UiDispatchTask, which drops them once the screen is released.
 */
public final class NearbyWorkersHolder implements Api.Cb {
    public final NearbyWorkersMapActivity activity;

    public NearbyWorkersHolder(NearbyWorkersMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        JsonObject result = (JsonObject) data;
        List<JsonObject> workers = new ArrayList<>();
        if (result.has("list") && result.get("list").isJsonArray()) {
            for (JsonElement element : result.getAsJsonArray("list")) {
                if (element.isJsonObject()) workers.add(element.getAsJsonObject());
            }
        }
        new UiDispatchTask(3, this, workers).run();
    }

    @Override
    public void fail(String message) {
        if (!activity.released) UiHelper.showErrorTip(activity, message);
    }
}
