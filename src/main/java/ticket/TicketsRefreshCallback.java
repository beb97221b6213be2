package ticket;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.ticket.TicketsActivity;

import java.util.List;

import app.ui.util.UiHelper;

/** Shows the user's loaded tickets, or the empty view when there are none. */
public final class TicketsRefreshCallback implements Api.Cb {
    public final TicketsActivity activity;

    public TicketsRefreshCallback(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        TicketsActivity a = activity;
        if (a.isFinishing()) return;
        a.refreshLayout.setRefreshing(false);
        a.ticketAdapter.setTickets((List) result);
        a.emptyView.setVisibility(a.ticketAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** Tickets already listed stay; only the spinner stops and a tip tells of the failure. */
    @Override
    public void fail(String message) {
        TicketsActivity a = activity;
        if (a.isFinishing()) return;
        a.refreshLayout.setRefreshing(false);
        a.emptyView.setVisibility(a.ticketAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        UiHelper.showErrorTip(a, message);
    }
}
