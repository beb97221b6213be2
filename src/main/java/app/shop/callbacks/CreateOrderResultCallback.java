/*
 * Handles the server's reply to creating a delivery order. A failure, or an order without an id,
 * restores the submit button and shows an error. A valid order is stored on the activity, which
 * locks the form, and then goes straight to the payment sheet.
 */
package app.shop.callbacks;

import android.widget.EditText;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;

import app.support.PaymentSheet;
import app.ui.util.UiHelper;

/** 发单创建订单回调（创建成功后无缝进收银台）。 */

public final class CreateOrderResultCallback implements Api.Cb {
	private final ShopCreateOrderActivity activity;

	public CreateOrderResultCallback(ShopCreateOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void fail(String message) {
		// 创建失败 → 恢复按钮 + 错误提示
		if (activity.isFinishing())
			return;
		activity.loading = false;
		activity.submitButton.setEnabled(true);
		activity.submitButton.setAlpha(1f);
		activity.submitButton.setText("确认发单并支付");
		UiHelper.showErrorTip(activity, message);
	}

	@Override
	public void ok(Object data) {
		Order order = (Order) data;
		// 创建成功，无缝进收银台
		if (activity.isFinishing())
			return;
		activity.loading = false;
		// A missing order or an empty id is handled like a failure, and nothing is stored.
		if (order == null || order.id == null || order.id.isEmpty()) {
			activity.submitButton.setEnabled(true);
			activity.submitButton.setAlpha(1f);
			activity.submitButton.setText("确认发单并支付");
			UiHelper.showErrorTip(activity, "发单结果异常，请稍后重试");
			return;
		}
		// Once this is set, the quote callback ignores any later quote results.
		activity.createdOrder = order;
		// The five inputs are disabled and dimmed so the details of the created order can no
		// longer be edited.
		EditText[] fieldGroup = new EditText[] { activity.phoneInput, activity.remarkInput,
				activity.addressInput, activity.contactInput, activity.weightInput };
		for (EditText field : fieldGroup) {
			field.setEnabled(false);
			field.setAlpha(0.72f);
		}
		// The button stays enabled but gets a new label, so it now reopens checkout instead of
		// creating a second order.
		activity.submitButton.setEnabled(true);
		activity.submitButton.setAlpha(1f);
		activity.submitButton.setText("打开收银台");
		activity.summaryText.setText("配送单已创建，请完成配送费支付");
		PaymentSheet.showPaySheet(activity, order, new CreateOrderCallback(activity));
	}
}
