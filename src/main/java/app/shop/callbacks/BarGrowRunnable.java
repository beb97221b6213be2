package app.shop.callbacks;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.zennerix.app.ui.shop.ShopStatsActivity;

/** Grows one turnover bar of the stats screen from empty to its fraction of the track. */
public final class BarGrowRunnable implements Runnable {
    public final ShopStatsActivity activity;
    public final View fill;
    public final float fraction;
    public final View rest;

    public BarGrowRunnable(ShopStatsActivity activity, View fill, float fraction, View rest) {
        this.activity = activity;
        this.fill = fill;
        this.fraction = fraction;
        this.rest = rest;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600L);
        animator.setInterpolator(new DecelerateInterpolator());
        // Both weights keep the 0.001 floor the bar was built with, so neither side collapses.
        animator.addUpdateListener(a -> {
            float shown = fraction * (float) a.getAnimatedValue();
            setWeight(fill, Math.max(0.001f, shown));
            setWeight(rest, Math.max(0.001f, 1f - shown));
        });
        animator.start();
    }

    private static void setWeight(View view, float weight) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.weight = weight;
        view.setLayoutParams(lp);
    }
}
