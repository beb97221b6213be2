/*
 * RecyclerView adapter for a ticket's messages in a chat layout. Its items list is filled from
 * outside by the detail callback, which clears it, refills it and calls notifyDataSetChanged. Each
 * row's alignment, bubble, text colour and sender label depend on whether the sender id equals
 * Api.myId().
 */
package app.ticket;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Ticket;
import com.zennerix.app.ui.ticket.TicketActivity;

import java.util.ArrayList;
import java.util.Date;

/** Chat-style list of a ticket's messages. */
public final class TicketMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final TicketActivity activity;
    /**
     * Public and changed from outside; each change must be followed by a notify call so the
     * RecyclerView's view of the count matches the list.
     */
    public final ArrayList<Ticket.TMessage> items = new ArrayList<>();
    public TicketMessageAdapter(TicketActivity activity) { this.activity = activity; }

    @Override public final int getItemCount() { return items.size(); }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        // onCreateViewHolder always returns a TicketMessageHolder, so this cast holds for holders
        // made here.
        TicketMessageHolder h = (TicketMessageHolder) vh;
        Ticket.TMessage m = items.get(pos);
        // A null sender counts as someone else, so that message is drawn as a support message.
        final boolean me = m.from != null && m.from.equals(Api.myId());
        h.row.setGravity(me ? Gravity.END : Gravity.START);
        h.textView.setText(m.text);
        // ts goes to Date(long), so it must be epoch milliseconds; the formatter comes from the
        // activity.
        h.timeView.setText(activity.timeFormat.format(new Date(m.ts)));
        // Both branches set visibility, background, colour and time gravity, so a recycled holder
        // never keeps the previous row's look.
        if (me) {
            // Own message: no sender label, bubble on the right
            h.nameView.setVisibility(View.GONE);
            h.textView.setBackgroundResource(2131165341);
            h.textView.setTextColor(0xFFFFFFFF);
            h.timeView.setGravity(Gravity.END);
        } else {
            // Support message: sender label, bubble on the left
            h.nameView.setVisibility(View.VISIBLE);
            // Role admin gets its own label; any other role, including null, gets the general
            // support label.
            h.nameView.setText("admin".equals(m.role) ? "平台客服" : "客服");
            h.textView.setBackgroundResource(2131165342);
            h.textView.setTextColor(0xFF1A1D29);
            h.timeView.setGravity(Gravity.START);
        }
    }
    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
        // The view is inflated with attachToRoot false because the RecyclerView attaches it
        // itself. The layout's root must be a LinearLayout for the cast below.
        View itemView = LayoutInflater.from(p.getContext()).inflate(2131427492, p, false);
        TicketMessageHolder h = new TicketMessageHolder(itemView);
        h.row = (LinearLayout) itemView;
        h.nameView = (TextView) itemView.findViewById(2131232261);
        h.textView = (TextView) itemView.findViewById(2131232224);
        h.timeView = (TextView) itemView.findViewById(2131232226);
        return h;
    }
}
