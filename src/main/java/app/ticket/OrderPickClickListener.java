/*
 * Click handler for the order-picker row. Each click runs the stored fetch task through Api.run
 * and gives the result to a new OrderListCallback with food set to false, so the publisher wording
 * is used and nothing is kept between clicks.
 */
package app.ticket;

import android.view.View;
import android.widget.TextView;

import app.shop.callbacks.ApiCallable;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.ticket.TicketsActivity;

import java.util.concurrent.Callable;

/** Loads the user's orders and lets them pick one to link to the ticket. */
public final class OrderPickClickListener implements View.OnClickListener {
    public final TicketsActivity activity; public final Callable task; public final String[] picked; public final TextView tvPickOrder;
    public OrderPickClickListener(TicketsActivity activity, ApiCallable task, String[] picked, TextView tvPickOrder) { this.activity = activity; this.task = task; this.picked = picked; this.tvPickOrder = tvPickOrder; }
    @Override public final void onClick(View v) { Api.run(task, new OrderListCallback(activity, false, picked, tvPickOrder)); }
}
