/*
 * Each callback keeps the address its quote was requested for and compares it with the input's
 * current text. When several quote requests overlap, only the one for the address still typed
 * updates the screen. Amounts go through jsonDouble and formatPrice and get a ¥ prefix.
 */
package app.food.callback;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;

import app.util.StringFormatter;
import app.ui.util.UiHelper;

/**
 * Fee quote for the typed address: {deliveryFee, packingFee, serviceFee, payable}. A reply for an
 * address that has since been edited is dropped; a failure shows the total as unknown.
 */
public final class CheckoutQuoteCallback implements Api.Cb {
    public final FoodCheckoutActivity activity;
    public final String address;

    public CheckoutQuoteCallback(FoodCheckoutActivity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void ok(Object data) {
        FoodCheckoutActivity a = activity;
        // A stale reply is dropped: for example, the quote for an old address arriving after the
        // user typed a new one.
        if (a.isFinishing() || !address.equals(StringFormatter.textOf(a.addressInput))) {
            return;
        }
        JsonObject quote = (JsonObject) data;
        a.deliveryFeeView.setText("¥" + FoodCheckoutActivity.formatPrice(FoodHomeActivity.jsonDouble("deliveryFee", quote)));
        a.packingFeeView.setText("¥" + FoodCheckoutActivity.formatPrice(FoodHomeActivity.jsonDouble("packingFee", quote)));
        a.serviceFeeView.setText("¥" + FoodCheckoutActivity.formatPrice(FoodHomeActivity.jsonDouble("serviceFee", quote)));
        a.totalView.setText("¥" + FoodCheckoutActivity.formatPrice(FoodHomeActivity.jsonDouble("payable", quote)));
    }

    @Override
    public void fail(String message) {
        FoodCheckoutActivity a = activity;
        if (a.isFinishing() || !address.equals(StringFormatter.textOf(a.addressInput))) {
            return;
        }
        // Only the total is blanked; the three fee rows keep whatever they showed before.
        a.totalView.setText("¥--");
        UiHelper.showErrorTip(a, message);
    }
}
