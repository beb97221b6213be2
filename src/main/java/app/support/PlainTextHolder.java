package app.support;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Generic holder for single TextView items in wheel pickers.
 */
public final class PlainTextHolder extends RecyclerView.ViewHolder {
    public final TextView text;

    public PlainTextHolder(View view) {
        super(view);
        // Fails with a cast error unless the inflated item view is a TextView.
        this.text = (TextView) view;
    }
}
