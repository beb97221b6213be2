/*
 * Finds the four views of a saved-address row once, when the holder is created, so binding can
 * fill them without searching the layout again.
 */
package app.action;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

/** A saved address row: label, contact, detail and the edit button. */
public final class AddressViewHolder extends RecyclerView.ViewHolder {
    public final TextView labelText;
    public final TextView contactText;
    public final TextView detailText;
    public final TextView actionButton;

    public AddressViewHolder(View itemView) {
        super(itemView);
        // Each lookup gives null if the row layout has no view with that id.
        labelText = itemView.findViewById(R.id.label_text);
        contactText = itemView.findViewById(R.id.contact_text);
        detailText = itemView.findViewById(R.id.detail_text);
        actionButton = itemView.findViewById(R.id.action_button);
    }
}
