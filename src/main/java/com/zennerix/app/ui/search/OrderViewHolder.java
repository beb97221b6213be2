package com.zennerix.app.ui.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** An order row of the search results; the adapter binds its views. */
public final class OrderViewHolder extends RecyclerView.ViewHolder {
    public TextView categoryText;
    public TextView bidTag;
    public TextView priceText;
    public TextView titleText;
    public TextView descText;
    public TextView locationText;
    public TextView timeText;

    public OrderViewHolder(View itemView) {
        super(itemView);
    }
}
