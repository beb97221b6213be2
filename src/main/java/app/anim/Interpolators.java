/*
 * Shares two curves: a linear one for fades and a linear-out-slow-in one for scaling, which starts
 * fast and eases to rest.
 */
package app.anim;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/** Default curves of the text field icon animations. */
public final class Interpolators {
    public static final TimeInterpolator FADE_INTERPOLATOR = new LinearInterpolator();
    public static final TimeInterpolator SCALE_INTERPOLATOR = new LinearOutSlowInInterpolator();

    private Interpolators() {
    }
}
