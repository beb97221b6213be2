/*
 * Handles the taps of MainActivity's bottom bar by action. Actions 0 to 3 give haptic feedback and
 * select the tab of the same index; any other value plays the press animation and opens
 * PublishActivity with a slide-up entry and a fade-out of the current page.
 */
package app.click;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.R;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.publish.PublishActivity;

import app.support.AnimUtil;
import app.support.FetchState;

public final class MainClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        MainActivity mainActivity = this.activity;
        switch (action) {
            case 0: {
                FetchState configProvider = MainActivity.updateState;
                // The tab index equals the action, so action 2 selects tab 2.
                view.performHapticFeedback(1);
                mainActivity.selectTab(0);
                return;
            }
            case 1: {
                FetchState configProvider = MainActivity.updateState;
                view.performHapticFeedback(1);
                mainActivity.selectTab(1);
                return;
            }
            case 2: {
                FetchState configProvider = MainActivity.updateState;
                view.performHapticFeedback(1);
                mainActivity.selectTab(2);
                return;
            }
            case 3: {
                FetchState configProvider = MainActivity.updateState;
                view.performHapticFeedback(1);
                mainActivity.selectTab(3);
                return;
            }
            default: {
                FetchState configProvider = MainActivity.updateState;
                view.performHapticFeedback(1);
                // The animation runs with a null end action, so the publish screen opens at once
                // rather than after it.
                AnimUtil.animatePress(view, null);
                mainActivity.startActivity(new Intent(mainActivity, PublishActivity.class));
                // Must follow startActivity to apply to that launch.
                mainActivity.overridePendingTransition(R.anim.sheet_slide_up_enter, R.anim.page_fade_out);
                return;
            }
        }
    }
}
