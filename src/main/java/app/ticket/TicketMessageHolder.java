package app.ticket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of one ticket message: the row that aligns the bubble, the sender, text and time. */
public final class TicketMessageHolder extends RecyclerView.ViewHolder {
    public LinearLayout row;
    public TextView nameView;
    public TextView textView;
    public TextView timeView;

    public TicketMessageHolder(View itemView) {
        super(itemView);
    }
}
