/*
 * Api callback for the order list fetched while linking an order to a ticket. On failure it only
 * shows the message. On success it builds a choice list, opens a choice dialog and passes picked,
 * tvPickOrder and the orders to a SelectionConsumer that handles the selection.
 */
package app.ticket;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.ticket.TicketsActivity;

import java.util.ArrayList;
import java.util.List;

import app.support.DialogUtils;
import app.support.ListItem;
import app.support.SelectionConsumer;
import app.ui.util.UiHelper;

/** Shows the loaded orders as choices, with "no linked order" first. */
public final class OrderListCallback implements Api.Cb {
    /**
     * food switches the dialog hint and the empty-list tip between two wordings. picked is a
     * holder array that the new-ticket dialog also holds.
     */
    public final TicketsActivity activity; public final boolean food; public final String[] picked; public final TextView tvPickOrder;
    public OrderListCallback(TicketsActivity activity, boolean food, String[] picked, TextView tvPickOrder) {
        this.activity = activity; this.food = food; this.picked = picked; this.tvPickOrder = tvPickOrder;
    }
    @Override public final void fail(String msg) {
        UiHelper.showErrorTip(activity, msg);
    }
    @SuppressWarnings("unchecked")
    @Override public final void ok(Object o) { List<Order> p = (List<Order>) o;
        ArrayList<ListItem> choices = new ArrayList<>();
        // Because of this fixed first row, choice n (n ≥ 1) is order p.get(n - 1); for example,
        // the second row is the first order.
        choices.add(new ListItem("", "不关联订单", "", 0));
        // Each order row shows its title and the status label that Order.label gives.
        for (Order bn : p) choices.add(new ListItem("", bn.title, Order.label(bn.status), 0));
        // The dialog opens even for an empty list, so the fixed first row can still be picked; the
        // tip below is shown as well.
        DialogUtils.showChoiceDialog(activity, "选择关联订单",
                food ? "仅可关联你接的单" : "仅可关联你发布的订单",
                choices, new SelectionConsumer(picked, tvPickOrder, p, 5));
        // No orders yet: tell the user the ticket can be sent without one
        if (p.isEmpty()) UiHelper.showErrorTip(activity,
                food ? "你还没有接单记录，可先不关联订单提交工单"
                    : "你还没有发布过订单，可先不关联订单提交工单");
    }
}
