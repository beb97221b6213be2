package app.order;

import com.zennerix.app.model.Order;

/** The actions of a card in a worker's order list: open it, submit its completion, contact the publisher. */
public interface WorkerOrderListener {
    void onOrderClick(Order order);

    void onCompleteClick(Order order);

    void onContactClick(Order order);
}
