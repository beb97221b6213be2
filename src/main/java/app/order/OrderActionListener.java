package app.order;

import android.view.View;

import com.zennerix.app.model.Order;

/** A tap on a card of the worker's order list: 1 completes, 3 opens the order, 0 and 2 contact the publisher. */
public final class OrderActionListener implements View.OnClickListener {
    public final OrderAdapter adapter;
    public final Order order;
    public final int action;

    public OrderActionListener(OrderAdapter adapter, Order order, int action) {
        this.adapter = adapter;
        this.order = order;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 1:
                adapter.callback.onCompleteClick(order);
                break;
            case 3:
                adapter.callback.onOrderClick(order);
                break;
            default:
                adapter.callback.onContactClick(order);
                break;
        }
    }
}
