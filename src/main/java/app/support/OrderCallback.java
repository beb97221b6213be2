/*
 * Single-method listener that PaymentSheet and PayCallback call with an order.
 */
package app.support;

import com.zennerix.app.model.Order;

public interface OrderCallback {
    void onOrderSelected(Order order);
}
