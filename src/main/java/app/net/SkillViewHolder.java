/*
 * Holds five view references for one lesson row. The constructor assigns none of them.
 */
package app.net;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A skill lesson row; the adapter binds its views. */
public final class SkillViewHolder extends RecyclerView.ViewHolder {
    public ImageView coverImage;
    public TextView titleText;
    public TextView summaryText;
    public TextView metaText;
    public TextView videoBadge;

    public SkillViewHolder(View itemView) {
        // super keeps itemView. The five fields stay null until something assigns them, so binding
        // must come after that.
        super(itemView);
    }
}
