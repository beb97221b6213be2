/*
 * Draws an ImageSpan's drawable centered on the text's vertical midline instead of on the
 * baseline. Only drawing is overridden, so size and line height still come from ImageSpan, and the
 * drawable's bounds must already be set for the offset to be right.
 */
package app.support;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public final class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Center the drawable vertically on the text's midline
        int translateY = y + (metrics.ascent + metrics.descent) / 2 - drawable.getBounds().height() / 2;
        // Saving and restoring undoes the translation so text drawn after the span is not shifted.
        canvas.save();
        canvas.translate(x, translateY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
