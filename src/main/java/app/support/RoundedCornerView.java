/*
 * Overlay view that fills, in the paint's color, one r-by-r square at each of its four corners,
 * leaving out the part covered by a rounded rectangle. It is neither clickable nor focusable and
 * draws nothing when the radius is zero; a negative radius is raised to zero.
 */
package app.support;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.zennerix.app.ui.publish.PublishActivity;

public final class RoundedCornerView extends View {
    public final float radius;


    public final Paint paint = new Paint(1);
    public final Path path = new Path();
    public final Path clipPath = new Path();
    public final RectF rect = new RectF();

    public RoundedCornerView(float radius, PublishActivity activity) {
        super(activity);
        this.radius = Math.max(0f, radius);
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL);
        setClickable(false);
        setFocusable(false);
    }

    public final void drawCorner(Canvas canvas, float x, float y, float r) {
        Path cornerPath = this.path;
        cornerPath.reset();
        RectF r2 = this.rect;
        r2.set(x, y, x + r, y + r);
        cornerPath.addRoundRect(r2, r, r, Path.Direction.CW);
        Path clip = this.clipPath;
        clip.reset();
        clip.addRect(x, y, x + r, y + r, Path.Direction.CW);
        // REVERSE_DIFFERENCE keeps the square minus the rounded shape, and that remainder is the
        // area filled.
        cornerPath.op(clip, Path.Op.REVERSE_DIFFERENCE);
        canvas.drawPath(cornerPath, paint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius;
        if (r <= 0f) return;
        float w = getWidth();
        float h = getHeight();


        drawCorner(canvas, 0f, 0f, r);


        // The corner squares start at w - r and h - r, so each ends flush with the right or bottom
        // edge; for example, width 100 with radius 12 puts the top-right square at x 88.
        drawCorner(canvas, w - r, 0f, r);


        drawCorner(canvas, w - r, h - r, r);


        drawCorner(canvas, 0f, h - r, r);
    }
}
