/*
 * Runs posted work for a ZoomImageView. Action 0 fits the bitmap inside the view, centres it and
 * resets currentScale to 1.0. Any other action clamps the current translation.
 */
package app.support;

import android.graphics.Matrix;

public final class FitImageTask implements Runnable {
    public final int action;
    public final ZoomImageView view;

    public FitImageTask(ZoomImageView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                if (view.bitmap == null) return;
                int vw = view.getWidth();
                int vh = view.getHeight();
                // Before layout the view has zero size, so fitting is skipped.
                if (vw == 0 || vh == 0) return;
                int dw = view.bitmap.getWidth();
                int dh = view.bitmap.getHeight();
                float scaleX = (float) vw / dw;
                float scaleY = (float) vh / dh;
                // Uses the smaller ratio so the whole image fits. For example, a 2160x1080 bitmap
                // in a 1080x1920 view gives min(0.5, 1.78) = 0.5, which draws it at 1080x540 and
                // moves it down by (1920 - 540) / 2 = 690.
                float scale = Math.min(scaleX, scaleY);
                view.fitScale = scale;
                view.matrix.reset();
                Matrix matrix = view.matrix;
                float f = view.fitScale;
                matrix.setScale(f, f);
                view.matrix.postTranslate(((vw - (dw * scale)) / 2.0f), ((vh - (dh * scale)) / 2.0f));
                view.setImageMatrix(view.matrix);
                view.currentScale = 1.0f;
                return;

            default:
                view.clampTranslation();
        }
    }
}
