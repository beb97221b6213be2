package app.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for category icon + name.
 */
public final class CategoryHolder extends b0.v0_2 {
    /**
     * Not set by the constructor. The adapter assigns both fields after creating the holder.
     */
    public ImageView icon;
    public TextView label;

    public CategoryHolder(View view) {
        super(view);
    }
}
