package publishing;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.publish.PublishActivity;

import app.ui.publish.PickupLocateCallback;

/**
 * Fills the address records from the user's earlier orders, then, when asked to and the pickup
 * field is still empty, locates the device for the pickup address. The records are optional, so a
 * failed load still goes on to locate.
 */
public final class AutoLocateCallback implements Api.Cb {
    public final PublishActivity activity;
    public final boolean autoLocate;

    public AutoLocateCallback(PublishActivity activity, boolean autoLocate) {
        this.activity = activity;
        this.autoLocate = autoLocate;
    }

    @Override
    public void ok(Object data) {
        JsonObject result = (JsonObject) data;
        activity.pickupHistory.clear();
        activity.dropoffHistory.clear();
        PublishActivity.collectObjects(result, "from", activity.pickupHistory);
        PublishActivity.collectObjects(result, "to", activity.dropoffHistory);
        locate();
    }

    @Override
    public void fail(String message) {
        locate();
    }

    /** Never asks for the permission here; without it the user locates from the address tools. */
    private void locate() {
        PublishActivity a = activity;
        if (!autoLocate || a.isFinishing() || !a.pickupAddressEdit.getText().toString().trim().isEmpty()
                || !LocationUtil.hasPermission(a)) {
            return;
        }
        a.quoting = false;
        LocationUtil.locateFresh(a, new PickupLocateCallback(a));
    }
}
