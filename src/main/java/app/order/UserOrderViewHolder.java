/*
 * Caches the views of one row of the user's order list so the adapter binds them without looking
 * them up again; each field stays null until the adapter sets it.
 */
package app.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A row of the user order list; the adapter binds its views. */
public final class UserOrderViewHolder extends RecyclerView.ViewHolder {
    public TextView categoryView;
    public TextView statusView;
    public TextView titleView;
    public TextView descView;
    public TextView timeView;
    public TextView locationView;
    public TextView amountView;
    public TextView primaryButton;
    public TextView navButton;
    public TextView contactButton;
    public LinearLayout actionRow;
    public LinearLayout accepterRow;
    public LinearLayout progressRow;
    /**
     * The avatar has both a text view and an image view, so either a text avatar or a picture can
     * be shown.
     */
    public TextView avatarText;
    public ImageView avatarImage;
    public TextView accepterName;
    public TextView creditText;
    public TextView acceptStatusView;

    public UserOrderViewHolder(View itemView) {
        super(itemView);
    }
}
