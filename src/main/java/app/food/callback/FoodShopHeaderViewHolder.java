package app.food.callback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The header row at the top of a food shop's dish list. */
public final class FoodShopHeaderViewHolder extends RecyclerView.ViewHolder {
    public FoodShopHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
