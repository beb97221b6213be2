package app.ui.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The clear-text icon's visibility around its animations: kind 0 shows it as the show animation starts, kind 1 hides it once the hide animation ends. */
public final class ClearIconAnimatorListener extends AnimatorListenerAdapter {
    public final ClearTextEndIconDelegate delegate;
    public final int kind;

    public ClearIconAnimatorListener(ClearTextEndIconDelegate delegate, int kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (kind == 0) delegate.textInputLayout.setEndIconVisible(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 1) delegate.textInputLayout.setEndIconVisible(false);
    }
}
