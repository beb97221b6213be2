/*
 * Finds the title, content and time views once per holder, so each bind can fill them directly
 * instead of searching the row layout again.
 */
package app.announce;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

/** An announcement row: title, content and time. */
public final class AnnouncementViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView contentText;
    public final TextView timeText;

    public AnnouncementViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.title_text);
        contentText = itemView.findViewById(R.id.content_text);
        timeText = itemView.findViewById(R.id.time_text);
    }
}
