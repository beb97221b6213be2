/*
 * Holds one food order row's views for a RecyclerView adapter; the constructor only passes the row
 * view on, and each field stays null until assigned.
 */
package app.food.callback;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A food order row; the adapter binds its views. */
public final class FoodOrderViewHolder extends RecyclerView.ViewHolder {
    public TextView shopNameText;
    public TextView statusText;
    public TextView itemsText;
    public TextView addressText;
    public TextView orderInfoText;
    public TextView amountText;
    public TextView actionButton;

    public FoodOrderViewHolder(View itemView) {
        super(itemView);
    }
}
