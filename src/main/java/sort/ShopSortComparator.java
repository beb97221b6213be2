package sort;

import com.google.gson.JsonObject;
import com.zennerix.app.ui.food.FoodHomeActivity;

import java.util.Comparator;

/**
 * Order of the shop list: shops that are open come first, then the nearer ones (by "distanceKm"). A
 * shop without a distance counts as 0 km. kind is kept as given.
 */
public final class ShopSortComparator implements Comparator<JsonObject> {
    public final int kind;

    public ShopSortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(JsonObject first, JsonObject second) {
        boolean firstOpen = isOpen(first);
        if (firstOpen != isOpen(second)) {
            return firstOpen ? -1 : 1;
        }
        return Double.compare(FoodHomeActivity.jsonDouble("distanceKm", first), FoodHomeActivity.jsonDouble("distanceKm", second));
    }

    private static boolean isOpen(JsonObject shop) {
        return shop.has("isOpen") && !shop.get("isOpen").isJsonNull() && shop.get("isOpen").getAsBoolean();
    }
}
