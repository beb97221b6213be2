/*
 * Handles the result of a test payment started from PaymentSheet's test checkout. On failure it
 * re-enables the submit view with its test-pay label and toasts the error. On success it closes
 * the sheet, toasts a no-real-charge notice and passes the order to the listener. Neither path
 * does anything once the activity is finishing.
 */
package app.support;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

public final class PayCallback implements Api.Cb {
    @Override
    public final void fail(String err) {
        if (activity.isFinishing()) {
            return;
        }
        priceView.setEnabled(true);
        priceView.setClickable(true);
        // This is the same label PaymentSheet first gives the submit view, so a retry looks like
        // the first attempt.
        priceView.setText("测试支付 ¥" + amountText);
        Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void ok(Object o) {
        Api.PaymentResult result = (Api.PaymentResult) o;
        if (activity.isFinishing()) {
            return;
        }
        dialog.dismiss();
        String text = "测试支付成功（未发生真实扣款）";
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        OrderCallback callback = listener;
        // listener may be null, and then success only closes the sheet and shows the toast.
        if (callback != null) {
            callback.onOrderSelected(order);
        }
    }

    public final Activity activity;
    public final BottomSheetDialog dialog;
    public final OrderCallback listener;
    public final Order order;
    public final TextView priceView;
    public final String amountText;

    public PayCallback(Activity activity, TextView priceView, Order order, OrderCallback listener, BottomSheetDialog dialog, String amountText) {
        this.activity = activity;
        this.dialog = dialog;
        this.listener = listener;
        this.order = order;
        this.priceView = priceView;
        this.amountText = amountText;
    }
}
