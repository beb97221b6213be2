/*
 * Holds one shop row's views for a RecyclerView adapter; the constructor only passes the row view
 * on, leaving every field null until it is assigned elsewhere.
 */
package app.food.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A shop row of the food home list; the adapter binds its views. */
public final class FoodHomeViewHolder extends RecyclerView.ViewHolder {
    public View coverBox;
    public ImageView coverImage;
    public ImageView iconImage;
    public TextView nameText;
    public TextView statusText;
    public TextView ratingText;
    public TextView metaText;
    /**
     * Typed as LinearLayout rather than TextView, so it can hold several child views.
     */
    public LinearLayout tagContainer;
    public TextView noticeText;
    public TextView feeText;

    public FoodHomeViewHolder(View itemView) {
        super(itemView);
    }
}
