/*
 * Looks up the five coupon row views once, when the holder is created, so binding can set them
 * without repeated findViewById calls.
 */
package app.coupon;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

/** A coupon row: amount, condition, title, expiry and the claim/use button. */
public final class CouponViewHolder extends RecyclerView.ViewHolder {
    public final TextView amountText;
    public final TextView conditionText;
    public final TextView titleText;
    public final TextView expiryText;
    public final TextView actionButton;

    public CouponViewHolder(View itemView) {
        // super must receive the row view first; the lookups then search that same view, and an id
        // missing from the layout leaves its field null.
        super(itemView);
        amountText = itemView.findViewById(R.id.amount_text);
        conditionText = itemView.findViewById(R.id.condition_text);
        titleText = itemView.findViewById(R.id.title_text);
        expiryText = itemView.findViewById(R.id.expiry_text);
        actionButton = itemView.findViewById(R.id.action_button);
    }
}
