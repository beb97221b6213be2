/*
 * Holds the views of one group-buy product row for an adapter to fill. The constructor only passes
 * the row view to RecyclerView.ViewHolder, so every field stays null until it is assigned.
 */
package app.groupbuy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A group-buy product row; the adapter binds its views. */
public final class GroupBuyViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView metaText;
    public TextView priceText;
    public TextView originalPriceText;
    public TextView stockText;
    public ImageView coverImage;

    public GroupBuyViewHolder(View itemView) {
        super(itemView);
    }
}
