/*
 * Routes each checkout button to an activity action by the code given at construction, so one
 * listener class serves all three buttons.
 */
package app.food.callback;

import android.view.View;

import com.zennerix.app.ui.food.FoodCheckoutActivity;

/** Buttons of the checkout screen: 0 goes back, 1 submits the order, 2 picks the delivery time. */
public final class CheckoutClickListener implements View.OnClickListener {
    public final FoodCheckoutActivity activity;
    public final int action;

    public CheckoutClickListener(FoodCheckoutActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // Any code other than 0 or 1 opens the time picker.
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.submitOrder();
                return;
            default:
                activity.showTimePicker();
        }
    }
}
