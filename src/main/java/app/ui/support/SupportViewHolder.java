/*
 * Holds the three views of a support chat row; the constructor looks none up, so each field stays
 * null until assigned.
 */
package app.ui.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A support chat message row; MessageAdapter sets its views. */
public final class SupportViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public TextView textView;
    public ImageView imageView;

    public SupportViewHolder(View itemView) {
        super(itemView);
    }
}
