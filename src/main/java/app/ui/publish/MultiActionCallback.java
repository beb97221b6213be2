package app.ui.publish;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.shop.ShopMineActivity;

import app.shop.callbacks.ActionCallback;
import app.shop.callbacks.ConfirmListener;
import app.support.PaymentSheet;
import app.support.ValueCallback;
import app.ui.util.UiHelper;

/**
 * Carries what an action sheet or dialog needs when the user picks or confirms, by mode:
 * 0 the low-price prompt after publishing (target PublishOrderCallback, payload the order):
 *   keeping the price goes on to payment, a new price is changed on the order's detail screen;
 * 1, 2 and 5 are action sheets read by DispatchClickListener (payload and auxiliary the choices);
 * 4 the shop password dialog (payload and auxiliary the old and new password fields).
 */
public final class MultiActionCallback implements ActionCallback, ConfirmListener, ValueCallback, Api.Cb<Object> {
    public final int mode;
    public final Object target;
    public final Object payload;
    public final Object auxiliary;

    public MultiActionCallback(Object target, Object payload, Object auxiliary, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.auxiliary = auxiliary;
    }

    @Override
    public void onValue(Double value) {
        PublishOrderCallback callback = (PublishOrderCallback) target;
        Order order = (Order) payload;
        if (value == null) {
            PaymentSheet.showPaySheet(callback.activity, order, new PublishResultHandler(callback.activity, 3));
            return;
        }
        UiHelper.showErrorTip(callback.activity, "订单已发布，请在订单详情中修改价格");
        callback.activity.startActivity(new Intent(callback.activity, DetailActivity.class).putExtra("orderId", order.id));
    }

    /** mode 4: sends the password change. */
    @Override
    public void onConfirm() {
        String oldPassword = ((TextView) payload).getText().toString();
        String newPassword = ((TextView) auxiliary).getText().toString();
        JsonObject body = new JsonObject();
        body.addProperty("oldPassword", oldPassword);
        body.addProperty("newPassword", newPassword);
        Api.run(() -> Api.merchant("POST", "/password", body), this);
    }

    @Override
    public void ok(Object result) {
        UiHelper.showErrorTip((ShopMineActivity) target, "密码已修改");
    }

    @Override
    public void fail(String message) {
        UiHelper.showErrorTip((ShopMineActivity) target, message);
    }
}
