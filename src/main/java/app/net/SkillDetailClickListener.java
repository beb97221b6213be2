/*
 * Toggles the requested orientation on each tap, reading the activity's last requested value
 * rather than the device's actual rotation.
 */
package app.net;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.zennerix.app.ui.my.SkillDetailActivity;

/** The lesson video's expand button (action 1): turns the screen to landscape and back. */
public final class SkillDetailClickListener implements View.OnClickListener {
    public final SkillDetailActivity activity;
    public final int action;

    public SkillDetailClickListener(SkillDetailActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Any request other than sensor-landscape, including unspecified, counts as portrait. This
        // means the first tap always switches to landscape.
        boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        activity.setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
