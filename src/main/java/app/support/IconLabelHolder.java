/*
 * Holds the icon and name views of a subcategory row; SubCategoryAdapter fills both right after
 * constructing it.
 */
package app.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder for icon + label pairs.
 */
public final class IconLabelHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView label;

    public IconLabelHolder(View view) {
        super(view);
    }
}
