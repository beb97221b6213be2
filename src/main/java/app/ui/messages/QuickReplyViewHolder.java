package app.ui.messages;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** One quick-reply chip; QuickReplyAdapter sets its text view. */
public final class QuickReplyViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public QuickReplyViewHolder(View itemView) {
        super(itemView);
    }
}
