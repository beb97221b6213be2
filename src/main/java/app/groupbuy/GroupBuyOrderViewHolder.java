/*
 * A holder made only of fields for an order row. The constructor assigns no views, so the adapter
 * fills them in. The row has three action buttons, for refund, pay and coupons.
 */
package app.groupbuy;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A group-buy order row; the adapter binds its views. */
public final class GroupBuyOrderViewHolder extends RecyclerView.ViewHolder {
    public TextView merchantText;
    public TextView statusText;
    public TextView productText;
    public TextView timeText;
    public TextView amountText;
    public TextView couponText;
    public TextView refundButton;
    public TextView payButton;
    public TextView couponsButton;

    public GroupBuyOrderViewHolder(View itemView) {
        super(itemView);
    }
}
