/*
 * Opens DetailActivity for the order linked to the ticket on screen, passing the order id as the
 * "orderId" extra.
 */
package app.ticket;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.ticket.TicketActivity;

/** The ticket's linked-order row: opens that order's detail screen. */
public final class OrderLinkClickListener implements View.OnClickListener {
    public final TicketActivity activity;
    public final int kind;

    public OrderLinkClickListener(TicketActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DetailActivity.class);
        // The ticket is read when the row is tapped, not when the listener is made, so
        // activity.ticket must already be set by then.
        intent.putExtra("orderId", activity.ticket.orderId);
        activity.startActivity(intent);
    }
}
