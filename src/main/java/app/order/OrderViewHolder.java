/*
 * Caches the views of one order card so the RecyclerView can reuse it; every field starts null
 * until the adapter fills it in when building the card.
 */
package app.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** An order card of the skill list; the adapter binds its views. */
public final class OrderViewHolder extends RecyclerView.ViewHolder {
    public TextView categoryView;
    public TextView statusTag;
    public TextView countdownView;
    public TextView titleView;
    public TextView descView;
    public TextView timeView;
    public LinearLayout progressLayout;
    public TextView locationView;
    public TextView amountView;
    public TextView completeButton;
    public TextView contactButton;
    public LinearLayout actionRow;

    public OrderViewHolder(View itemView) {
        super(itemView);
    }
}
