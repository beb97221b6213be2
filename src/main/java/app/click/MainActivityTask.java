/*
 * Runs one of five MainActivity jobs chosen by action. Action 0 opens ShopGateActivity, 1 starts
 * WorkerService when a token exists, 2 asks for a location or for location permission, 3 runs
 * ApiTask 6 with a PopupCallback, and any other value recreates the activity, which SessionTask
 * uses as the step after a login.
 */
package app.click;

import android.content.Intent;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.data.ServiceLauncher;
import com.zennerix.app.data.WorkerService;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.shop.ShopGateActivity;

import app.support.FetchState;

public final class MainActivityTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        int action = this.action;
        MainActivity mainActivity = this.activity;
        switch (action) {
            case 0: {
                FetchState configProvider = MainActivity.updateState;
                mainActivity.startActivity(new Intent(mainActivity, ShopGateActivity.class));
                return;
            }
            case 1: {
                FetchState configProvider = MainActivity.updateState;
                try {
                    // An empty token means no signed-in user, so no service is started; any
                    // exception, including from currentToken, is swallowed and nothing happens.
                    if (!Api.currentToken().isEmpty()) {
                        ServiceLauncher.startService(mainActivity, new Intent(mainActivity, WorkerService.class));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 2: {
                FetchState configProvider = MainActivity.updateState;
                // Skips an activity that is going away, so no permission request or location
                // lookup is tied to it.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                boolean manualCity = Prefs.get().isManualCity();
                if (!LocationUtil.hasPermission(mainActivity)) {
                    // With a manually set city the user is not asked for permission; without one,
                    // both fine and coarse location are requested.
                    if (manualCity) {
                        return;
                    }
                    mainActivity.permissionLauncher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                    return;
                }
                // With permission already granted, one location lookup runs and its result goes to
                // LocationResultCallback.
                LocationUtil.locateOnce(mainActivity, new LocationResultCallback());
                return;
            }
            case 3: {
                FetchState configProvider = MainActivity.updateState;
                Api.run(new ApiTask(6), new PopupCallback(mainActivity));
                return;
            }
            default:
                mainActivity.recreate();
                return;
        }
    }
}
