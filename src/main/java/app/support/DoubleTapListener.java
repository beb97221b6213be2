/*
 * A double tap on a ZoomImageView switches between the fitted scale 1.0 and 2.5, zooming about the
 * tapped point. It then posts a translation clamp.
 */
package app.support;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public DoubleTapListener(ZoomImageView view) {
        this.view = view;
    }

    public final ZoomImageView view;

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        float f;
        // Scales above 1.01 count as zoomed, which leaves a small margin over 1.0 for float drift.
        // For example, at 2.5 the post-scale is 1.0 / 2.5 = 0.4.
        if (view.currentScale > 1.01f) f = 1.0f;
        else f = 2.5f;
        float newScale = f;
        float focusX = e.getX();
        float focusY = e.getY();
        float postScale = newScale / view.currentScale;
        view.matrix.postScale(postScale, postScale, focusX, focusY);
        view.setImageMatrix(view.matrix);
        view.currentScale = newScale;
        view.post(new FitImageTask(view, 1));
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    public static final int DEFAULT_MODE = 0;
}
