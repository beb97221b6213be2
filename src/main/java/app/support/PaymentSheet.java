/*
 * Builds and shows the order payment bottom sheet, or skips it when the "order_pay" switch is off
 * and hands the order straight to the listener. The sheet shows the amount, the order number and a
 * disabled coupon row. In the test-only state it then offers one enabled test button; otherwise it
 * shows dimmed channel rows and a disabled submit. After showing, the sheet is expanded to 90
 * percent of screen height.
 */
package app.support;

import android.app.Activity;
import app.sheet.SheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.model.Order;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.click.ActionClickListener;
import app.click.DialogDismissListener;

import java.util.Locale;

public abstract class PaymentSheet {
    public static void showPaySheet(Activity activity, Order order, OrderCallback listener) {
        if (!CallbackRegistry.isEnabled("order_pay")) {
            listener.onOrderSelected(order);
            return;
        }
        Order.PaymentQuote quote = order.paymentQuote;
        // Prefers the quoted amount. Without a quote it falls back to the reward, and to 0.0 when
        // that is also null.
        double payAmount = quote != null ? quote.amount : (order.reward == null ? 0.0 : order.reward.doubleValue());
        String amountText = formatAmount(payAmount);
        SheetDialog sheet = new SheetDialog(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_pay, null);
        sheet.setContentView(v);
        // Computed up front so the window can be sized after show; for example, a 2400 px tall
        // screen gives 2160.
        int sheetHeightPx = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.9f);
        View wechatBtn = v.findViewById(R.id.pay_wx_row);
        View alipayBtn = v.findViewById(R.id.pay_ali_row);
        TextView wxDot = (TextView) v.findViewById(R.id.pay_wx_dot);
        TextView aliDot = (TextView) v.findViewById(R.id.pay_ali_dot);
        TextView submitBtn = (TextView) v.findViewById(R.id.pay_submit);
        ((TextView) v.findViewById(R.id.pay_amount)).setText(amountText);
        ((TextView) v.findViewById(R.id.pay_order_info)).setText("订单号 " + order.id + " · 官方支付");
        View couponRow = v.findViewById(R.id.pay_coupon_row);
        couponRow.setVisibility(View.VISIBLE);
        couponRow.setAlpha(0.5f);
        couponRow.setClickable(false);
        // Only the first TextView among the row's direct children gets the notice; later children
        // keep their text.
        if (couponRow instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) couponRow;
            for (int i = 0; i < ll.getChildCount(); i++) {
                View child = ll.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setText("优惠券暂未开放支付抵扣");
                    break;
                }
            }
        }
        // Test mode hides both real channel rows and the channel row and shows the test row. It
        // also enables the submit button, labelled with the amount, to start the test payment
        // through ActionClickListener.
        if (CallbackRegistry.stateOf("order_pay") == VisibilityState.TEST_ONLY) {
            ((TextView) v.findViewById(R.id.pay_title)).setText("测试收银台");
            ((TextView) v.findViewById(R.id.pay_order_info)).setText("订单号 " + order.id + " · 测试通道 · 不产生真实扣款");
            ((TextView) v.findViewById(R.id.pay_amount_note)).setText("测试通道不会发生真实扣款，也不生成官方分账");
            ((TextView) v.findViewById(R.id.pay_method_label)).setText("支付方式（测试）");
            v.findViewById(R.id.pay_wx_row).setVisibility(View.GONE);
            v.findViewById(R.id.pay_ali_row).setVisibility(View.GONE);
            v.findViewById(R.id.pay_channel_row).setVisibility(View.GONE);
            v.findViewById(R.id.pay_test_row).setVisibility(View.VISIBLE);
            submitBtn.setText("测试支付 ¥" + amountText);
            submitBtn.setEnabled(true);
            submitBtn.setClickable(true);
            submitBtn.setBackgroundColor(-16221596);
            submitBtn.setOnClickListener(new ActionClickListener(activity, submitBtn, order, listener, sheet, amountText));
        } else {
            wechatBtn.setAlpha(0.45f);
            alipayBtn.setAlpha(0.45f);
            wechatBtn.setClickable(false);
            alipayBtn.setClickable(false);
            wechatBtn.setFocusable(false);
            alipayBtn.setFocusable(false);
            wechatBtn.setBackgroundResource(R.drawable.pay_row_bg);
            alipayBtn.setBackgroundResource(R.drawable.pay_row_bg);
            wxDot.setBackgroundResource(R.drawable.pay_radio_dot);
            aliDot.setBackgroundResource(R.drawable.pay_radio_dot);
            wxDot.setText("");
            aliDot.setText("");
            submitBtn.setText("官方支付暂未开放");
            submitBtn.setEnabled(false);
            submitBtn.setClickable(false);
            submitBtn.setBackgroundColor(-6643531);
        }
        v.findViewById(R.id.pay_close).setOnClickListener(new DialogDismissListener(sheet, 2));
        sheet.show();
        // Any failure while resizing is swallowed, and the sheet stays shown at its default size.
        try {
            // BottomSheetBehavior is looked up on the content view's parent. State 3 is
            // BottomSheetBehavior's expanded state, and the window is then sized to full width and
            // 90 percent height.
            View bottomSheet = (View) v.getParent();
            if (bottomSheet != null) BottomSheetBehavior.from(bottomSheet).setState(3);
            if (sheet.getWindow() != null) sheet.getWindow().setLayout(-1, sheetHeightPx);
        } catch (Exception ignored) {
        }
    }

    public static String formatAmount(double amount) {
        // Whole amounts print with no decimals and other amounts with two; Locale.US keeps a dot
        // separator. So 12.0 gives "12" and 12.5 gives "12.50".
        if (amount == Math.floor(amount)) return String.valueOf((long) amount);
        return String.format(Locale.US, "%.2f", amount);
    }
}
