/*
 * Wraps one payment API call as a Callable. Kind 0 requests a payment for the order with channel
 * "wechat", platform "APP" and the given code, and returns the API's result. Any other kind
 * verifies the code against the order and returns Boolean.TRUE.
 */
package app.support;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import java.util.concurrent.Callable;

public final class PaymentCallable implements Callable {
    public final Order order;
    public final String code;
    public final int kind;

    public PaymentCallable(Order order, String code, int kind) {
        this.kind = kind;
        this.order = order;
        this.code = code;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                return Api.payRequest(order.id, "wechat", null, code, "APP");

            case 1:
                Api.verifyDoneCode(order.id, code);
                return Boolean.TRUE;

            default:
                Api.verifyDoneCode(order.id, code);
                return Boolean.TRUE;
        }
    }
}
