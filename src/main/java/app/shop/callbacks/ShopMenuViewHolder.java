/*
 * Holds the views of one product row in the shop menu list, found once from the row layout so that
 * binding a recycled row does not repeat the lookups. Every field is final and set in the
 * constructor. An id that the inflated layout lacks leaves its field null, since findViewById
 * returns null for it.
 */
package app.shop.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

/** A product row of the shop menu. */
public final class ShopMenuViewHolder extends RecyclerView.ViewHolder {
    public final TextView categoryText;
    public final TextView nameText;
    public final TextView descText;
    public final TextView priceText;
    public final TextView costText;
    public final ImageView productImage;
    /**
     * A Switch, so the on-sale state is shown as a toggle rather than as text.
     */
    public final Switch saleSwitch;
    /**
     * The edit and delete actions are TextViews that act as buttons.
     */
    public final TextView editButton;
    public final TextView deleteButton;

    public ShopMenuViewHolder(View itemView) {
        super(itemView);
        categoryText = itemView.findViewById(R.id.category_text);
        nameText = itemView.findViewById(R.id.name_text);
        descText = itemView.findViewById(R.id.desc_text);
        priceText = itemView.findViewById(R.id.price_text);
        costText = itemView.findViewById(R.id.cost_text);
        productImage = itemView.findViewById(R.id.product_image);
        saleSwitch = itemView.findViewById(R.id.sale_switch);
        editButton = itemView.findViewById(R.id.edit_button);
        deleteButton = itemView.findViewById(R.id.delete_button);
    }
}
