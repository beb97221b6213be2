/*
 * Serves MainActivity as two callbacks. A session loss posts a SessionTask with action 1 to the UI
 * thread, which prompts login for the given reason. A permission result starts one location lookup
 * if fine or coarse location was granted.
 */
package app.click;

import androidx.activity.result.ActivityResultCallback;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.MainActivity;

import java.util.Map;

public final class PermissionCallback implements Api.SessionInvalidListener, ActivityResultCallback {
    public final MainActivity activity;

    public PermissionCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSessionInvalid(String reason) {
        this.activity.runOnUiThread(new SessionTask(this.activity, reason, 1));
    }

    @Override
    public final void onActivityResult(Object result) {
        Map<String, Boolean> grants = (Map<String, Boolean>) result;
        MainActivity mainActivity = this.activity;
        // A permission missing from the map counts as denied; granting either one is enough, and
        // denying both does nothing.
        if (Boolean.TRUE.equals(grants.getOrDefault("android.permission.ACCESS_FINE_LOCATION", Boolean.FALSE)) || Boolean.TRUE.equals(grants.getOrDefault("android.permission.ACCESS_COARSE_LOCATION", Boolean.FALSE))) {
            LocationUtil.locateOnce(mainActivity, new LocationResultCallback());
        }
    }
}
