/*
 * Caches every view of one delivery order row so that a recycled row can be rebound without
 * searching its layout again. All fields are final and are filled only in the constructor, from
 * the view passed in. The three action buttons are TextViews, and two containers are kept as plain
 * Views.
 */
package app.shop.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

/** One row of the shop's delivery order list; the views are looked up once here. */
public final class ShopOrderViewHolder extends RecyclerView.ViewHolder {
    public final TextView statusText;
    public final TextView timeText;
    public final TextView nameText;
    public final TextView phoneText;
    public final TextView addressText;
    public final TextView noteText;
    public final TextView feeText;
    public final TextView pickupCodeText;
    public final TextView urgeCountText;
    public final TextView urgeButton;
    public final TextView reorderButton;
    public final TextView confirmButton;
    /**
     * Typed as View, so only View methods such as visibility can be used on it without a cast.
     */
    public final View extraRow;
    /**
     * Also a plain View, apart from the text it holds, which is reached through breakdownText.
     */
    public final View breakdownContainer;
    public final TextView breakdownText;
    public final ImageView photoView;

    /**
     * Every lookup runs against the given row view. An id missing from that layout yields null for
     * its field.
     */
    public ShopOrderViewHolder(View view) {
        super(view);
        statusText = view.findViewById(R.id.tv_status);
        timeText = view.findViewById(R.id.tv_time);
        nameText = view.findViewById(R.id.tv_name);
        phoneText = view.findViewById(R.id.tv_phone);
        addressText = view.findViewById(R.id.tv_address);
        noteText = view.findViewById(R.id.tv_note);
        feeText = view.findViewById(R.id.tv_fee);
        pickupCodeText = view.findViewById(R.id.tv_pickup_code);
        urgeCountText = view.findViewById(R.id.tv_urge_count);
        urgeButton = view.findViewById(R.id.btn_urge);
        reorderButton = view.findViewById(R.id.btn_reorder);
        confirmButton = view.findViewById(R.id.btn_confirm);
        extraRow = view.findViewById(R.id.ll_extra);
        breakdownContainer = view.findViewById(R.id.ll_breakdown);
        breakdownText = view.findViewById(R.id.tv_breakdown);
        photoView = view.findViewById(R.id.iv_photo);
    }
}
