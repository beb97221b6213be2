package anim;

import android.view.View;

import app.support.AnimUtil;

/**
 * Entry animation for a view that has just been made visible: a short fade with a small upward
 * slide. Under reduced motion the view simply appears.
 */
public final class Reveal {
    private Reveal() {
    }

    public static void play(View view) {
        if (AnimUtil.reduceMotion(view.getContext())) {
            return;
        }
        view.setAlpha(0.0F);
        view.setTranslationY(8.0F * view.getResources().getDisplayMetrics().density);
        view.animate().alpha(1.0F).translationY(0.0F).setDuration(200L).setInterpolator(AnimUtil.interpolator).start();
    }
}
