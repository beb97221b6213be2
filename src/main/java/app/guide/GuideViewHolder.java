/*
 * Holds the views of one guide page for an adapter to bind. The constructor assigns none of the
 * fields, so each one must be set before binding.
 */
package app.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A guide page; the adapter binds its views. */
public final class GuideViewHolder extends RecyclerView.ViewHolder {
    public View root;
    public ImageView iconImage;
    public TextView titleText;
    public TextView descText;
    public LinearLayout pointsContainer;

    public GuideViewHolder(View itemView) {
        super(itemView);
    }
}
