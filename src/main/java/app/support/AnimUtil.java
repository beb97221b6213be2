package app.support;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's motion: the shared curves, press-scale feedback, list entrance, loading pulses, and
 * the system "remove animations" setting (animator duration scale 0), which turns them off.
 */
public final class AnimUtil {

    /** Standard curve: quick start, long soft stop. */
    public static final TimeInterpolator interpolator = new PathInterpolator(0.2f, 0f, 0f, 1f);
    /** Slight overshoot, for things that pop back into place. */
    public static final TimeInterpolator springInterpolator = new OvershootInterpolator(1.6f);
    public static final TimeInterpolator bounceInterpolator = springInterpolator;
    public static final TimeInterpolator enterInterpolator = new DecelerateInterpolator(1.5f);

    // The curve each caller hands to the press-scale helpers.
    public static final TimeInterpolator defaultPress = interpolator;
    public static final TimeInterpolator defaultCurve = interpolator;
    public static final TimeInterpolator defaultEasing = interpolator;
    public static final TimeInterpolator pressInterpolator = interpolator;
    public static final TimeInterpolator cardStyle = interpolator;
    public static final TimeInterpolator rowStyle = interpolator;
    public static final TimeInterpolator pressStyleChip = interpolator;
    public static final TimeInterpolator pressStyleButton = interpolator;
    public static final TimeInterpolator DEFAULT_PRESS_EFFECT = interpolator;
    public static final TimeInterpolator PRESS_INTERPOLATOR = interpolator;
    public static final TimeInterpolator PRESS_EFFECT = interpolator;

    /** Scale a view shrinks to while pressed when the caller gives none. */
    private static final float DEFAULT_PRESS_SCALE = 0.96f;

    private AnimUtil() {
    }

    /** True when the user has turned animations off (animator duration scale 0). */
    public static boolean reduceMotion(Context context) {
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    public static boolean isReducedMotion(Context context) {
        return reduceMotion(context);
    }

    public static boolean animationsDisabled(Context context) {
        return reduceMotion(context);
    }

    /**
     * Shrinks the view to scale while a finger is down and springs it back on release. The touch
     * is not consumed, so clicks still reach the view.
     */
    public static void pressScale(View view, float scale, TimeInterpolator curve) {
        view.setOnTouchListener((v, event) -> {
            if (reduceMotion(v.getContext())) return false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(scale).scaleY(scale).setDuration(90L).setInterpolator(curve).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(160L).setInterpolator(curve).start();
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    public static void applyPressScale(View view, float scale, TimeInterpolator curve) {
        pressScale(view, scale, curve);
    }

    public static void attachPressScale(View view, float scale, TimeInterpolator curve) {
        pressScale(view, scale, curve);
    }

    public static void applyPress(View view, float scale, TimeInterpolator curve) {
        pressScale(view, scale, curve);
    }

    public static void applyPress(View view) {
        pressScale(view, DEFAULT_PRESS_SCALE, interpolator);
    }

    public static void applyPressEffect(View view) {
        pressScale(view, DEFAULT_PRESS_SCALE, interpolator);
    }

    public static void applyPressFeedback(View view) {
        pressScale(view, DEFAULT_PRESS_SCALE, interpolator);
    }

    public static void setupClickFeedback(View view) {
        pressScale(view, DEFAULT_PRESS_SCALE, interpolator);
    }

    /** A quick shrink-and-return on the view, then endAction (may be null). */
    public static void animatePress(View view, Runnable endAction) {
        if (reduceMotion(view.getContext())) {
            if (endAction != null) endAction.run();
            return;
        }
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80L).setInterpolator(interpolator)
                .withEndAction(() -> {
                    view.animate().scaleX(1f).scaleY(1f).setDuration(140L).setInterpolator(springInterpolator).start();
                    if (endAction != null) endAction.run();
                }).start();
    }

    /** Fades and slides the list's rows in, one after the other, once it has laid them out. */
    public static void animateListIn(RecyclerView list) {
        if (list == null || reduceMotion(list.getContext())) return;
        list.post(() -> {
            float offset = 12f * list.getResources().getDisplayMetrics().density;
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                child.setAlpha(0f);
                child.setTranslationY(offset);
                child.animate().alpha(1f).translationY(0f).setStartDelay(Math.min(i, 6) * 36L)
                        .setDuration(240L).setInterpolator(interpolator).start();
            }
        });
    }

    public static void animateIn(RecyclerView list) {
        animateListIn(list);
    }

    /**
     * Item remove/move animations without the change cross-fade (which flickers rows). Added rows are
     * left to the adapter's own entry animation: the add fade would cancel it (view.animate().cancel())
     * and leave the row shifted and see-through.
     */
    public static void applyItemAnimator(RecyclerView list) {
        DefaultItemAnimator animator = new DefaultItemAnimator() {
            @Override public boolean animateAdd(RecyclerView.ViewHolder holder) {
                dispatchAddFinished(holder);
                return false;
            }
        };
        animator.setSupportsChangeAnimations(false);
        list.setItemAnimator(animator);
    }

    public static void setupItemAnimator(RecyclerView list) {
        applyItemAnimator(list);
    }

    public static void setupListAnimation(RecyclerView list) {
        applyItemAnimator(list);
    }

    /** No overscroll glow at the ends of the list. */
    public static void applyScrollEffect(RecyclerView list) {
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public static void attachScrollEffect(RecyclerView list) {
        applyScrollEffect(list);
    }

    /**
     * Pulses the view's alpha between 1 and 0.45 until the returned animator is cancelled. With
     * animations off the view stays opaque and the animator is returned unstarted.
     */
    public static ValueAnimator startPulse(View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.45f);
        animator.setDuration(900L);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> view.setAlpha((Float) a.getAnimatedValue()));
        if (reduceMotion(view.getContext())) {
            view.setAlpha(1f);
        } else {
            animator.start();
        }
        return animator;
    }

    public static ValueAnimator startLoadingAnimation(View view) {
        return startPulse(view);
    }

    public static ValueAnimator createLoadingAnimator(View view) {
        return startPulse(view);
    }

    public static ValueAnimator startFadeLoop(View view) {
        return startPulse(view);
    }
}
