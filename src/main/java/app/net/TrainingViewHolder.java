/*
 * Holds five view references for one course row. The constructor leaves every one of them unset.
 */
package app.net;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A training course row; the adapter binds its views. */
public final class TrainingViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView summaryText;
    public TextView durationText;
    public TextView requiredTag;
    public TextView statusText;

    public TrainingViewHolder(View itemView) {
        // Only itemView is stored here. The fields stay null until assigned, and a bind that runs
        // before that would read nulls.
        super(itemView);
    }
}
