/*
 * Caches the phrase text and the delete button of one quick-reply row, so that recycled rows are
 * rebound without repeating the lookups.
 */
package app.shop.callbacks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

/** A quick-reply phrase row of the shop. */
public final class ShopPhraseViewHolder extends RecyclerView.ViewHolder {
    public final TextView phraseText;
    public final TextView deleteButton;

    public ShopPhraseViewHolder(View itemView) {
        super(itemView);
        phraseText = itemView.findViewById(R.id.phrase_text);
        deleteButton = itemView.findViewById(R.id.delete_button);
    }
}
