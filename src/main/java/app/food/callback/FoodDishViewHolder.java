/*
 * Holds one dish row's views for a RecyclerView adapter; the constructor only hands the row view
 * to the superclass, so each field stays null until code outside this class assigns it.
 */
package app.food.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A dish row of a food shop; the adapter binds its views. */
public final class FoodDishViewHolder extends RecyclerView.ViewHolder {
    public TextView categoryText;
    public TextView nameText;
    public TextView descText;
    public TextView priceText;
    public TextView quantityText;
    public TextView addButton;
    public TextView subtractButton;
    public TextView soldOutText;
    public ImageView dishImage;

    public FoodDishViewHolder(View itemView) {
        super(itemView);
    }
}
