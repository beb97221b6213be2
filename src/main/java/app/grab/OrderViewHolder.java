/*
 * A holder made only of fields. The constructor assigns none of them, so each view stays null
 * until the adapter looks it up and sets it. The card covers the pickup address and distance, an
 * optional destination block drawn with a route line and start dot, then the price, extras and
 * grab button.
 */
package app.grab;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A hall order card; the adapter binds its views. */
public final class OrderViewHolder extends RecyclerView.ViewHolder {
    public View card;
    public View distanceRow;
    public LinearLayout distanceBox;
    public TextView newTag;
    public TextView categoryText;
    public TextView tagsText;
    public TextView timeText;
    public TextView titleText;
    public TextView addressText;
    public TextView destTitleText;
    public TextView distanceText;
    public TextView distanceLabel;
    public TextView destDistanceText;
    public View destBlock;
    public View routeLine;
    public View startDot;
    public TextView priceText;
    public TextView extraText;
    public TextView grabButton;

    public OrderViewHolder(View itemView) {
        super(itemView);
    }
}
