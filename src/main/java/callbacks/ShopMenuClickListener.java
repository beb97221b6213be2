/*
 * Click listener for the product menu screen whose fixed action code picks what a click does. Most
 * actions call straight into ShopMenuActivity. The poster action collects the on-shelf products,
 * disables the clicked view and runs PosterTask in the background, with PosterCallback receiving
 * the activity and that button.
 */
package callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import java.util.ArrayList;

import app.shop.callbacks.PosterCallback;
import app.shop.callbacks.PosterTask;
import app.ui.util.UiHelper;

/**
 * Buttons of the product menu: 0 closes it, 1 adds a product, 2 draws the menu poster, 3 shows all
 * categories again, 4 retries the load, 5 picks the edited product's image.
 */
public final class ShopMenuClickListener implements View.OnClickListener {
    public final ShopMenuActivity activity;
    public final int action;

    public ShopMenuClickListener(ShopMenuActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        ShopMenuActivity a = activity;
        switch (action) {
            case 0:
                a.finish();
                break;
            case 1:
                a.showEditDialog(null);
                break;
            case 2: {
                // Only products on shelf go on the poster.
                ArrayList<JsonObject> items = new ArrayList<>();
                // Each entry of allProducts is cast to JsonObject, so the list must hold only JSON
                // objects.
                for (Object p : a.allProducts) {
                    if (ShopMenuActivity.isOnShelf((JsonObject) p)) items.add((JsonObject) p);
                }
                if (items.isEmpty()) {
                    UiHelper.showErrorTip(a, "先添加在售商品，再生成海报");
                    return;
                }
                // The clicked view is cast to TextView, so this action must be wired to one.
                TextView button = (TextView) v;
                button.setEnabled(false);
                button.setText("生成中…");
                Api.run(new PosterTask(items, 0), new PosterCallback(a, button));
                break;
            }
            case 3:
                // Chips are rebuilt before the filter runs, so the highlighted chip and the list
                // both follow "全部".
                a.selectedCategory = "全部";
                a.rebuildCategoryChips();
                a.applyFilter();
                break;
            case 4:
                a.loadProducts();
                break;
            // Any code above 4, not only 5, opens the system picker for any image type; the result
            // arrives through pickImageLauncher.
            default:
                a.pickImageLauncher.launch(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
                break;
        }
    }
}
