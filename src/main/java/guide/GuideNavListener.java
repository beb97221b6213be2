/*
 * Drives the guide's back and forward buttons from the pager's current page: back goes to the
 * activity's back handling, forward advances one page, and past the last page it records
 * completion in Prefs and closes.
 */
package guide;

import android.view.View;

import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.guide.GuideActivity;

/**
 * 引导页按钮：direction 0 为「上一步」（第一页时等同返回），1 为「下一步」，最后一页时记下引导完成并关闭。
 */
public final class GuideNavListener implements View.OnClickListener {
    public final GuideActivity activity;
    public final int direction;

    public GuideNavListener(GuideActivity activity, int direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void onClick(View v) {
        int current = activity.pager.getCurrentItem();
        if (direction == 0) {
            activity.onBackPressed();
        } else if (current < activity.pages.size() - 1) {
            activity.pager.setCurrentItem(current + 1);
        } else {
            // Reached when current is at or beyond pages.size() - 1, e.g. page 2 of 3, so the flag
            // is saved only on leaving the final page.
            Prefs.get().setGuideDone(true);
            activity.finish();
        }
    }
}
