/*
 * Turns the card actions of the user's order list into screen moves on OrdersFragment: paying
 * opens the payment sheet and then reloads, contacting opens a chat with the accepting worker,
 * opening shows the order's detail screen.
 */
package app.order;

import android.content.Intent;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.messages.ChatActivity;

import app.support.PaymentSheet;

/** Carries out the card actions of the user's order list for OrdersFragment. */
public final class AdapterDataSource implements OrderListListener {
    public final OrdersFragment fragment;

    public AdapterDataSource(OrdersFragment fragment) {
        this.fragment = fragment;
    }

    /** After the payment the list is loaded again, so the card shows its new state. */
    @Override
    public void onPay(Order order) {
        PaymentSheet.showPaySheet(fragment.requireActivity(), order, paid -> {
            // The sheet's callback can come after the fragment is detached, when its views and
            // presenter may no longer be usable, so it stops here.
            if (!fragment.isAdded()) return;
            fragment.refreshLayout.setRefreshing(true);
            fragment.presenter.reset();
        });
    }

    @Override
    public void onContact(Order order) {
        Intent intent = new Intent(fragment.requireContext(), ChatActivity.class);
        // order.accepter is read without a null check, so this action needs an order that has an
        // accepter; a missing nick falls back to a fixed name.
        intent.putExtra("peerId", order.accepter.openid);
        intent.putExtra("peerName", order.accepter.nick != null ? order.accepter.nick : "师傅");
        intent.putExtra("orderId", order.id);
        fragment.startActivity(intent);
    }

    @Override
    public void onOpen(Order order) {
        Intent intent = new Intent(fragment.requireContext(), DetailActivity.class);
        intent.putExtra("orderId", order.id);
        fragment.startActivity(intent);
    }
}
