/*
 * Receives payment-sheet results for the orders screen. Finishing the sheet reloads the order
 * list. A paid order first shows a success tip and then reloads. Both callbacks act on the same
 * `FoodOrdersActivity`.
 */
package app.food.callback;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.food.FoodOrdersActivity;

import app.picker.PaySheetCompleteListener;
import app.support.OrderCallback;
import app.ui.util.UiHelper;

public final class OrderPaymentListener implements PaySheetCompleteListener, OrderCallback {
  public final FoodOrdersActivity ordersActivity;

  public OrderPaymentListener(FoodOrdersActivity foodOrdersActivity) {
    ordersActivity = foodOrdersActivity;
  }

  @Override
  public final void onComplete() {
    FoodOrdersActivity foodOrdersActivity = ordersActivity;
    foodOrdersActivity.loadOrders();
  }

  @Override
  public final void onOrderSelected(Order order) {
    FoodOrdersActivity foodOrdersActivity = ordersActivity;
    UiHelper.showErrorTip(foodOrdersActivity, "支付成功，等待商家接单");
    foodOrdersActivity.loadOrders();
  }
}
