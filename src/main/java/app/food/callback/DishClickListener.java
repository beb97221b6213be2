package app.food.callback;

import android.view.View;

import com.google.gson.JsonObject;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodShopActivity;

import app.scroll.TypedAdapter;
import app.ui.util.UiHelper;

/** The "+" button of a dish row on the shop screen: adds one to the cart, unless the dish is sold out. */
public final class DishClickListener implements View.OnClickListener {
    public final TypedAdapter adapter;
    public final boolean soldOut;
    public final String dishId;
    public final JsonObject dish;
    /** Index in cartItems; the adapter row is one further on, after the shop header. */
    public final int index;

    public DishClickListener(TypedAdapter adapter, boolean soldOut, String dishId, JsonObject dish, int index) {
        this.adapter = adapter;
        this.soldOut = soldOut;
        this.dishId = dishId;
        this.dish = dish;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        FoodShopActivity activity = (FoodShopActivity) adapter.host;
        if (soldOut) {
            UiHelper.showErrorTip(activity, FoodHomeActivity.jsonString("name", dish) + " 已售罄");
            return;
        }
        activity.quantities.put(dishId, activity.quantityOf(dishId) + 1);
        adapter.notifyItemChanged(index + 1);
        activity.refreshTotals();
    }
}
