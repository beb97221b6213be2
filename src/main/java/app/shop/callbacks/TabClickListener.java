package app.shop.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A tab of the shop bottom navigation: tapping another tab brings that screen to the front
 * without an animation; tapping the current one does nothing.
 */
public final class TabClickListener implements View.OnClickListener {
    public final int position;
    public final int activePosition;
    public final Activity activity;
    public final Class target;

    public TabClickListener(int position, int activePosition, Activity activity, Class target) {
        this.position = position;
        this.activePosition = activePosition;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (position == activePosition) return;
        activity.startActivity(new Intent(activity, target)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION));
        activity.overridePendingTransition(0, 0);
    }
}
