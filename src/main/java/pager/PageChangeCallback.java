/*
 * Keeps the guide's dots and buttons in step with the pager, updating them from the newly selected
 * position on every page change.
 */
package pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.zennerix.app.ui.guide.GuideActivity;

/** 引导页翻页：更新圆点，第一页隐藏「上一步」，最后一页把「下一步」换成「开始使用」。 */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final GuideActivity activity;

    public PageChangeCallback(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateIndicators(position);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift on
        // page 0.
        activity.prevButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        activity.nextButton.setText(position == activity.pages.size() - 1 ? "开始使用" : "下一步");
    }
}
