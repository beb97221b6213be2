/*
 * Holds a category row's icon and name views; CategoryAdapter assigns both right after
 * constructing it.
 */
package app.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder for category icon + name.
 */
public final class CategoryHolder extends RecyclerView.ViewHolder {
    /**
     * Null until set by onCreateViewHolder; the constructor does not look it up.
     */
    public ImageView icon;
    public TextView label;

    public CategoryHolder(View view) {
        super(view);
    }
}
