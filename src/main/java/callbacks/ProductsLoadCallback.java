package callbacks;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.ui.util.UiHelper;

/**
 * Fills the product menu from {"list": [products], "categories": [{"id", "name"}]}: the category
 * chips are rebuilt and the list filtered by the selected one.
 */
public final class ProductsLoadCallback implements Api.Cb {
    public final ShopMenuActivity activity;

    public ProductsLoadCallback(ShopMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        ShopMenuActivity a = activity;
        if (a.isFinishing()) return;
        stopLoading(a);
        JsonObject data = (JsonObject) result;
        a.allProducts.clear();
        for (JsonElement e : UiHelper.optJsonArray("list", data)) {
            if (e.isJsonObject()) a.allProducts.add(e.getAsJsonObject());
        }
        a.categories.clear();
        JsonArray categories = UiHelper.optJsonArray("categories", data);
        for (JsonElement e : categories) {
            String name = e.isJsonObject() ? ShopMenuActivity.readString("name", e.getAsJsonObject()) : e.getAsString();
            if (!name.isEmpty() && !a.categories.contains(name)) a.categories.add(name);
        }
        // A chip whose category is gone falls back to showing everything.
        if (!"全部".equals(a.selectedCategory) && !a.categories.contains(a.selectedCategory)) a.selectedCategory = "全部";
        a.rebuildCategoryChips();
        a.applyFilter();
    }

    @Override
    public void fail(String message) {
        ShopMenuActivity a = activity;
        if (a.isFinishing()) return;
        stopLoading(a);
        if (a.allProducts.isEmpty()) {
            a.showEmptyState(true);
        } else {
            UiHelper.showErrorTip(a, message);
        }
    }

    /** Ends the first-load skeleton; later loads keep the list on screen while they run. */
    private static void stopLoading(ShopMenuActivity a) {
        a.firstLoad = false;
        if (a.loadingAnimator != null) {
            a.loadingAnimator.cancel();
            a.loadingAnimator = null;
        }
        if (a.loadingView != null) a.loadingView.setVisibility(View.GONE);
    }
}
