/*
 * Image view with pinch zoom, double-tap zoom and one-finger panning, all applied to one shared
 * Matrix. currentScale is measured relative to the fit computed by FitImageTask, so 1.0 means
 * fitted. ZoomScaleListener and DoubleTapListener scale the matrix about the gesture focus, and
 * onTouchEvent pans it. clampTranslation pulls the image back into bounds when a gesture ends.
 * setImageBitmap posts the initial fit so that it runs after layout.
 */
package app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public final class ZoomImageView extends ImageView {
    public ZoomImageView(Context context) {
        super(context, null, 0);

        matrix = new Matrix();
        fitScale = 1.0f;
        currentScale = 1.0f;
        // minScale and maxScale bound pinch zoom relative to the fitted size, and the double-tap
        // target of 2.5 lies inside this range.
        minScale = 1.0f;
        maxScale = 5.0f;
        lastTouch = new PointF();
        setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        gestureDetector = new GestureDetector(context, new DoubleTapListener(this));
    }

    public Bitmap bitmap;
    public final Matrix matrix;
    public float fitScale;
    public float currentScale;
    public final float minScale;
    public final float maxScale;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public final PointF lastTouch;
    /**
     * True while a pinch is in progress; this pauses one-finger panning so the two gestures do not
     * both move the image.
     */
    public boolean dragging;

    /**
     * Shifts the image back so no edge is pulled inside the view, or centres it on an axis where it
     * is smaller than the view. For example, a larger image's left edge mapped to 30 is shifted by -30.
     */
    public final void clampTranslation() {
        if (bitmap == null) return;
        RectF rf = new RectF();
        RectF source = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rf, source);
        int vw = getWidth();
        int vh = getHeight();
        float tx = 0f;
        float ty = 0f;
        if (rf.width() < vw) tx = (vw - rf.width()) / 2f - rf.left;
        else if (rf.left > 0f) tx = -rf.left;
        else if (rf.right < vw) tx = vw - rf.right;
        if (rf.height() < vh) ty = (vh - rf.height()) / 2f - rf.top;
        else if (rf.top > 0f) ty = -rf.top;
        else if (rf.bottom < vh) ty = vh - rf.bottom;
        matrix.postTranslate(tx, ty);
        setImageMatrix(matrix);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Both detectors see every event before panning is handled, so pinch and double tap update
        // the matrix and dragging first.
        gestureDetector.onTouchEvent(ev);
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(ev.getX(), ev.getY());
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getPointerCount() == 1) {
                    float dx = ev.getX() - lastTouch.x;
                    float dy = ev.getY() - lastTouch.y;
                    matrix.postTranslate(dx, dy);
                    setImageMatrix(matrix);
                    lastTouch.set(ev.getX(), ev.getY());
                }
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerCount() == 2) {
                    // When one of two pointers lifts, panning continues from the remaining
                    // pointer. Without this, the next move would jump by the distance between the
                    // fingers.
                    int remaining = ev.getActionIndex() == 0 ? 1 : 0;
                    lastTouch.set(ev.getX(remaining), ev.getY(remaining));
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clampTranslation();
                return true;
        }
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        // The fit is posted because the view may not be laid out yet, and FitImageTask returns
        // early at zero size.
        post(new FitImageTask(this, 0));
    }

    public static final int DEFAULT_SCALE_MODE = 0;
}
