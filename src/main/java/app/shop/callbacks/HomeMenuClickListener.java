/*
 * Handles taps on the shop home screen with one listener type, choosing behaviour from the integer
 * action code given at construction. Code 0 closes the home activity. Code 1 asks the server to
 * flip the shop's open state and hands the result to ShopHomeToggleCallback. Every other code
 * starts another shop screen from the same activity.
 */
package app.shop.callbacks;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.information.InformationServiceActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.zennerix.app.ui.shop.ShopHomeActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.zennerix.app.ui.shop.ShopOrdersActivity;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;

import app.net.StatusRequest;

/** 商家首页：营业开关 / 退出 / 菜单入口 */
public final class HomeMenuClickListener implements View.OnClickListener {
    public final int action;
    public HomeMenuClickListener(ShopHomeActivity activity, int action) { this.action = action; this.activity = activity; }

    @Override public void onClick(View view) {
        ShopHomeActivity activity = this.activity;
        int action = this.action;
        if (action == 0) {
            activity.finish();
        } else if (action == 1) {
            // The requested state is the opposite of shopOpen. The button stays
            // disabled so repeat taps cannot send a second request while this one is pending.
            boolean open = !activity.shopOpen;
            activity.detailsButton.setEnabled(false);
            java.util.HashMap<String, String> params = new java.util.HashMap<>();
            params.put("status", open ? "open" : "closed");
            // The callback is given the requested state rather than the current shopOpen value.
            Api.run(new StatusRequest(params, 1), new ShopHomeToggleCallback(activity, open));
        } else {
            // Codes 2 to 7 map to their own screens, while 8 and any unlisted code, for example 9
            // or -1, open ShopOrdersActivity.
            Class<?> target = action == 2 ? ShopFoodOrdersActivity.class : action == 3 ? ShopPhrasesActivity.class : action == 4 ? ShopGroupBuyActivity.class : action == 5 ? ShopMenuActivity.class : action == 6 ? InformationServiceActivity.class : action == 7 ? ShopProfileActivity.class : action == 8 ? ShopOrdersActivity.class : ShopOrdersActivity.class;
            activity.startActivity(new Intent(activity, target));
        }
    }

    public final ShopHomeActivity activity;
}
