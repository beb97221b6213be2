package app.support;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view is itself a TextView.
 */
public final class TextHolder extends RecyclerView.ViewHolder {
    public final TextView text;

    public TextHolder(View view) {
        super(view);
        // The cast requires the inflated item view to be a TextView, or construction throws.
        this.text = (TextView) view;
    }
}
