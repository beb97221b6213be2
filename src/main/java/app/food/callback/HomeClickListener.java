package app.food.callback;

import android.view.View;

import com.zennerix.app.ui.food.FoodHomeActivity;

/**
 * Buttons of the food home screen: 0 goes back, 1 (search) opens the category view where shops are
 * narrowed down by cuisine, 2 locates again and reloads the shops.
 */
public final class HomeClickListener implements View.OnClickListener {
    public final FoodHomeActivity activity;
    public final int action;

    public HomeClickListener(FoodHomeActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                // After favorites, allShops holds the favorites answer, so the shops are loaded again.
                boolean fromFavorites = "favorites".equals(activity.mode);
                activity.mode = "category";
                activity.cuisineFilter = "";
                if (fromFavorites) activity.locateAndLoad(); else activity.refreshList();
                return;
            default:
                activity.locateAndLoad();
        }
    }
}
