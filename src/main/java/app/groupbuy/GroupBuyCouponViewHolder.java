/*
 * A holder made only of fields. The constructor sets none of them, so each view stays null until
 * the adapter finds and assigns it, including the copy and refund buttons.
 */
package app.groupbuy;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A group-buy voucher row; the adapter binds its views. */
public final class GroupBuyCouponViewHolder extends RecyclerView.ViewHolder {
    public TextView merchantText;
    public TextView titleText;
    public TextView amountText;
    public TextView codeText;
    public TextView copyButton;
    public TextView statusText;
    public TextView expiryText;
    public TextView refundButton;

    public GroupBuyCouponViewHolder(View itemView) {
        super(itemView);
    }
}
