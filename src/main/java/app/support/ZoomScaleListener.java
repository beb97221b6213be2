/*
 * Pinch handler for ZoomImageView. It scales the shared matrix about the gesture focus within the
 * view's scale range. It also marks a pinch as active, so panning pauses until the pinch ends and
 * the translation is clamped.
 */
package app.support;

import android.view.ScaleGestureDetector;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomImageView view;

    public ZoomScaleListener(ZoomImageView view) {
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        float newScale = view.currentScale * factor;
        newScale = Math.max(view.minScale, Math.min(view.maxScale, newScale));
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        // The step is the ratio of the clamped scale to the current scale. For example, at 4.0
        // with factor 1.5 the target 6.0 clamps to 5.0, which gives a step of 1.25.
        float postScale = newScale / view.currentScale;
        view.matrix.postScale(postScale, postScale, focusX, focusY);
        view.setImageMatrix(view.matrix);
        view.currentScale = newScale;
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        view.dragging = true;
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        view.dragging = false;
        view.clampTranslation();
    }
}
