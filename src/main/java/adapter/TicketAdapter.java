/*
 * Binds each Ticket in tickets to a card built in code by UiHelper. setTickets replaces the whole
 * list and redraws, onBindViewHolder fills a card's three texts, and a tap starts TicketActivity
 * with that ticket's id, using the activity's dateTimeFormat for the time.
 */
package adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.model.Ticket;
import com.zennerix.app.ui.ticket.TicketActivity;
import com.zennerix.app.ui.ticket.TicketsActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ui.util.UiHelper;

/** The user's tickets as cards: type and title, status, number and time. A tap opens the ticket. */
public final class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.Row> {
    public final TicketsActivity activity;
    public final int mode;
    public final ArrayList<Ticket> tickets = new ArrayList<>();

    public TicketAdapter(TicketsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /** Replaces the list; a null list empties it. */
    public void setTickets(List<Ticket> list) {
        tickets.clear();
        // addAll copies the elements, so later changes to the caller's list do not reach the
        // adapter.
        if (list != null) tickets.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout card = UiHelper.createCard(parent.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitting the
        // content.
        card.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new Row(card);
    }

    @Override
    public void onBindViewHolder(Row h, int position) {
        Ticket t = tickets.get(position);
        // A null type and an empty title give 工单工单, while type 维修 with title 漏水 gives 维修 · 漏水.
        String type = t.typeText != null ? t.typeText : "工单";
        h.title.setText(t.title != null && !t.title.isEmpty() ? type + " · " + t.title : type + "工单");
        String status = t.status != null ? t.status : "open";
        // A null status counts as open, and any value other than archived, closed or processing
        // shows the last label.
        h.status.setText("archived".equals(status) ? "已归档" : "closed".equals(status) ? "已关闭" : "processing".equals(status) ? "处理中" : "待受理");
        // The color follows readOnly(), not the status text.
        h.status.setTextColor(t.readOnly() ? 0xFF767E94 : 0xFF00C49A);
        // A ts of 0 or less shows no time. With no number, the meta line is just the time.
        String time = t.ts > 0 ? activity.dateTimeFormat.format(new Date(t.ts)) : "";
        h.meta.setText((t.no != null ? "编号 " + t.no + "  " : "") + time);
        // Set on every bind, so a recycled card opens the ticket it now shows.
        h.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, TicketActivity.class);
            intent.putExtra("ticketId", t.id);
            activity.startActivity(intent);
        });
    }

    /** One ticket card. */
    public static final class Row extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView status;
        public final TextView meta;

        public Row(LinearLayout card) {
            super(card);
            LinearLayout top = UiHelper.createRow(card.getContext());
            title = UiHelper.createText(card.getContext(), "", 15, 0xFF1A1D29);
            title.setTypeface(null, Typeface.BOLD);
            // Width 0 with weight 1 gives the title the space the status text leaves.
            top.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
            status = UiHelper.createText(card.getContext(), "", 12, 0xFF00C49A);
            top.addView(status);
            card.addView(top);
            meta = UiHelper.createText(card.getContext(), "", 12, 0xFF767E94);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.topMargin = UiHelper.dpToPxInt(card.getContext(), 8);
            card.addView(meta, lp);
        }
    }
}
