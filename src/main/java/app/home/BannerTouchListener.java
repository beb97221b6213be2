/*
 * Handles swipes on the home banner flipper. A press cancels the pending auto-advance. On release
 * or cancel, a horizontal move of more than 40dp flips one slide and refreshes the indicators.
 * Every event is consumed.
 */
package app.home;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * 横幅手势：按下时暂停自动轮播，左右滑动超过 40dp 时翻页，抬起后重新计时。
 */
public final class BannerTouchListener implements View.OnTouchListener {
    public final int kind;
    public final HomeFragment fragment;
    private float downX;

    public BannerTouchListener(int kind, HomeFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewFlipper flipper = fragment.bannerFlipper;
        if (flipper == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                fragment.bannerHandler.removeCallbacks(fragment.bannerRunnable);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getX() - downX;
                // 40dp in pixels: at density 3.0 the finger must travel more than 120px.
                float threshold = 40 * v.getResources().getDisplayMetrics().density;
                if (flipper.getChildCount() > 1 && Math.abs(dx) > threshold) {
                    // A leftward move (negative dx) shows the next slide, and a rightward move
                    // shows the previous one.
                    if (dx < 0) flipper.showNext(); else flipper.showPrevious();
                    fragment.updateIndicators();
                }
                // The auto-advance is posted again on every release, whether or not a swipe
                // happened, as long as there are at least two slides.
                if (flipper.getChildCount() > 1) {
                    fragment.bannerHandler.postDelayed(fragment.bannerRunnable, 4000L);
                }
                return true;
            default:
                return true;
        }
    }
}
