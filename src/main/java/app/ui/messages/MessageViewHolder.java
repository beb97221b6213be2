/*
 * The constructor looks up nothing, so all four fields stay null until assigned from outside.
 */
package app.ui.messages;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A chat message row; MessageAdapter sets its views. */
public final class MessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Non-final, unlike ConversationViewHolder, so they can be filled after construction.
     */
    public LinearLayout container;
    public TextView textView;
    public ImageView imageView;
    public TextView timeView;

    public MessageViewHolder(View itemView) {
        super(itemView);
    }
}
