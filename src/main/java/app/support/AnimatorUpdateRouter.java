/*
 * Forwards each frame of a ValueAnimator to the dropdown delegate's end icon by setting the icon's
 * alpha to the animated value.
 */
package app.support;

import android.animation.ValueAnimator;

import app.ui.input.DropdownMenuEndIconDelegate;

/** kind 3: the dropdown end icon fades with the animation. */
public final class AnimatorUpdateRouter implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final DropdownMenuEndIconDelegate delegate;

    public AnimatorUpdateRouter(int kind, DropdownMenuEndIconDelegate delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value must be a Float, as ValueAnimator.ofFloat gives; any other value type
        // makes this cast throw.
        delegate.endIconView.setAlpha((Float) animation.getAnimatedValue());
    }
}
