package app.support;

import android.animation.ValueAnimator;

import app.grab.HallFragment;

/**
 * Applies the animated value as alpha to the pulsing view. Kind 2 is the hall's first-load hint,
 * with the HallFragment as target.
 */
public final class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public PulseUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        HallFragment fragment = (HallFragment) target;
        if (fragment.grabPulseView != null) {
            fragment.grabPulseView.setAlpha((Float) animation.getAnimatedValue());
        }
    }
}
