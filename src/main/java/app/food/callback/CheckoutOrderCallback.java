/*
 * Handles the server's reply to a food checkout submission. Both the success and failure paths
 * first clear the activity's `submitting` flag and restore the submit button's full opacity.
 * Failure shows the message as an error tip. Success parses the reply's "order" object into an
 * `Order`, attaches a payment quote whose amount is read from "payable", and opens the payment
 * sheet through a `CallbackRouter` that wraps this callback.
 */
package app.food.callback;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.callback.CallbackRouter;
import app.support.PaymentSheet;
import app.ui.util.UiHelper;

public final class CheckoutOrderCallback implements Api.Cb {
  public final FoodCheckoutActivity checkoutActivity;

  public CheckoutOrderCallback(FoodCheckoutActivity foodCheckoutActivity) {
    checkoutActivity = foodCheckoutActivity;
  }

  @Override
  public final void fail(String msg) {
    // A reply that arrives after the screen started closing touches no views.
    if (checkoutActivity.isFinishing())
     {
      return;
    }
    checkoutActivity.submitting = false;
    checkoutActivity.submitButton.setAlpha(1.0f);
    UiHelper.showErrorTip(checkoutActivity, msg);
  }

  @Override
  public final void ok(Object obj) {
    JsonObject jsonObject = (JsonObject) obj;
    if (checkoutActivity.isFinishing())
    {
      return;
    }
    checkoutActivity.submitting = false;
    checkoutActivity.submitButton.setAlpha(1.0f);
    if (jsonObject.has("order") && jsonObject.get("order").isJsonObject()) {
      JsonObject orderJson = jsonObject.getAsJsonObject("order");
      Order newSelectList = new Gson().fromJson(orderJson, Order.class);
      // An order with no id cannot be paid, so it gets the same error tip as a reply without an
      // "order" object.
      if (newSelectList == null || newSelectList.id == null) {
        UiHelper.showErrorTip(checkoutActivity, "下单失败，请稍后重试");
        return;
      }
      Order.PaymentQuote paymentQuote = new Order.PaymentQuote();
      newSelectList.paymentQuote = paymentQuote;
      // The amount is read from the raw JSON "payable" field, not from the parsed model.
      paymentQuote.amount = FoodHomeActivity.jsonDouble("payable", orderJson);
      PaymentSheet.showPaySheet(checkoutActivity, newSelectList, new CallbackRouter(4, this));
      return;
    }
    UiHelper.showErrorTip(checkoutActivity, "下单失败，请稍后重试");
  }
}
