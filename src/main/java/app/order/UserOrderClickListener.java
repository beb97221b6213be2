package app.order;

import android.view.View;

import com.zennerix.app.model.Order;

/** A tap on a card of the user's order list: 0 pays, 1 contacts the worker, any other opens the order. */
public final class UserOrderClickListener implements View.OnClickListener {
    public final OrderListAdapter adapter;
    public final Order order;
    public final int action;

    public UserOrderClickListener(OrderListAdapter adapter, Order order, int action) {
        this.adapter = adapter;
        this.order = order;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                adapter.listener.onPay(order);
                break;
            case 1:
                adapter.listener.onContact(order);
                break;
            default:
                adapter.listener.onOpen(order);
                break;
        }
    }
}
