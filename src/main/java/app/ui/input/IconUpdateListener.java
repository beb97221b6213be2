/*
 * Copies each animator frame onto the clear-text delegate's end icon; the animated value is cast
 * to Float, so the animator must produce floats.
 */
package app.ui.input;

import android.animation.ValueAnimator;

/** Follows the clear-text icon animation: kind 0 sets the icon's alpha, kind 1 its scale. */
public final class IconUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClearTextEndIconDelegate delegate;
    public final int kind;

    public IconUpdateListener(ClearTextEndIconDelegate delegate, int kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        if (kind == 0) {
            delegate.endIconView.setAlpha(value);
        } else {
            // Any kind other than 0 lands here; X and Y get the same value so the icon scales
            // evenly.
            delegate.endIconView.setScaleX(value);
            delegate.endIconView.setScaleY(value);
        }
    }
}
