package app.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.ui.action.ViewAction;
import app.ui.input.DropdownMenuEndIconDelegate;

/**
 * Runs when an animation ends, by kind: 4 a top banner has slid in, so it is dismissed after
 * BANNER_SHOWN_MS; 11 the dropdown icon has faded out, so it takes its new state and fades back in.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    /** How long a banner stays after its entrance (the entrance takes 320 ms of 3520). */
    public static final long BANNER_SHOWN_MS = 3200L;

    public final int kind;
    public final Object target;

    public AnimatorEndListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 4) {
            View banner = (View) target;
            banner.postDelayed(new ViewAction(banner, 2), BANNER_SHOWN_MS);
            return;
        }
        DropdownMenuEndIconDelegate delegate = (DropdownMenuEndIconDelegate) target;
        delegate.refreshIconState();
        delegate.fadeInAnimator.start();
    }
}
