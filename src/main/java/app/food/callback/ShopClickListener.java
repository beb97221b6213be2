package app.food.callback;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodShopActivity;

import app.ui.util.UiHelper;

/**
 * Buttons of a shop's page: 0 goes back, 1 toggles the favourite, 2 reloads, 3 goes to checkout
 * with the chosen dishes.
 */
public final class ShopClickListener implements View.OnClickListener {
    public final FoodShopActivity activity;
    public final int action;

    public ShopClickListener(FoodShopActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        FoodShopActivity a = activity;
        switch (action) {
            case 0:
                a.finish();
                return;
            case 1:
                // The page comes back with the new state, which ShopLoadCallback shows.
                Api.run(new ShopLoadRequest(a, 1), new ShopLoadCallback(a));
                return;
            case 2:
                a.loadShop();
                return;
            default:
                checkout(a);
        }
    }

    /** Checkout needs at least one dish and, when the shop sets one, the minimum order. */
    private static void checkout(FoodShopActivity a) {
        JsonArray items = new JsonArray();
        for (JsonObject dish : a.cartItems) {
            String id = FoodHomeActivity.jsonString("id", dish);
            int qty = a.quantityOf(id);
            if (qty <= 0) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("menuId", id);
            item.addProperty("name", FoodHomeActivity.jsonString("name", dish));
            item.addProperty("price", FoodHomeActivity.jsonDouble("price", dish));
            item.addProperty("qty", qty);
            items.add(item);
        }
        if (items.size() == 0) {
            UiHelper.showErrorTip(a, "请先选择菜品");
            return;
        }
        double total = a.totalPrice();
        double minOrder = FoodHomeActivity.jsonDouble("minOrder", a.shop);
        // Same 0.0001 margin as the shortfall hint in refreshTotals.
        if (0.0001 + total < minOrder) {
            UiHelper.showErrorTip(a, "还差 ¥" + FoodHomeActivity.formatPrice(minOrder - total) + " 起送");
            return;
        }
        Intent intent = new Intent(a, FoodCheckoutActivity.class);
        intent.putExtra("shopId", a.shopId);
        intent.putExtra("items", items.toString());
        a.startActivity(intent);
    }
}
