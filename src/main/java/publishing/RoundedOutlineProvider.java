package publishing;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view to a rounded rectangle of its own size; radius is in pixels. kind is kept as given.
 */
public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final int radius;
    public final int kind;

    public RoundedOutlineProvider(int radius, int kind) {
        this.radius = radius;
        this.kind = kind;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
