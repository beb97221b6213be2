/*
 * Looks up the six text views of one conversation row once at construction, so binding code can
 * set them directly without repeated findViewById calls.
 */
package app.ui.messages;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

/** A row of the conversation list (layout item_conversation). */
public final class ConversationViewHolder extends RecyclerView.ViewHolder {
    public final TextView avatarView;
    public final TextView nameView;
    public final TextView roleView;
    public final TextView previewView;
    public final TextView timeView;
    public final TextView unreadView;

    public ConversationViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id missing from the row's layout, so the matching field
        // holds null then.
        avatarView = itemView.findViewById(R.id.avatar_view);
        nameView = itemView.findViewById(R.id.name_view);
        roleView = itemView.findViewById(R.id.role_view);
        previewView = itemView.findViewById(R.id.preview_view);
        timeView = itemView.findViewById(R.id.time_view);
        unreadView = itemView.findViewById(R.id.unread_view);
    }
}
