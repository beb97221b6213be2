package app.order;

import com.zennerix.app.model.Order;

/** The actions of a card in the user's order list. */
public interface OrderListListener {
    void onPay(Order order);

    void onContact(Order order);

    void onOpen(Order order);
}
