package app.grab;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of a distance-group header row in the hall list; the whole row is its title. */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
