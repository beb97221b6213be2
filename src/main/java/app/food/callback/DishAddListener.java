package app.food.callback;

import android.view.View;

import com.google.gson.JsonObject;
import com.zennerix.app.ui.food.FoodShopActivity;

import app.scroll.TypedAdapter;

/** The "−" button of a dish row on the shop screen: takes one off the cart; at 0 the dish leaves the cart. */
public final class DishAddListener implements View.OnClickListener {
    public final TypedAdapter adapter;
    public final String dishId;
    /** Index in cartItems; the adapter row is one further on, after the shop header. */
    public final int index;

    /** dish is the row's menu item; only its id is needed here. */
    public DishAddListener(TypedAdapter adapter, String dishId, JsonObject dish, int index) {
        this.adapter = adapter;
        this.dishId = dishId;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        FoodShopActivity activity = (FoodShopActivity) adapter.host;
        int quantity = activity.quantityOf(dishId);
        if (quantity <= 0) return;
        if (quantity == 1) activity.quantities.remove(dishId);
        else activity.quantities.put(dishId, quantity - 1);
        adapter.notifyItemChanged(index + 1);
        activity.refreshTotals();
    }
}
