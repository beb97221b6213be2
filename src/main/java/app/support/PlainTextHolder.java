package app.support;

import android.view.View;
import android.widget.TextView;

/**
 * Generic holder for single TextView items in wheel pickers.
 */
public final class PlainTextHolder extends b0.v0_2 {
    public final TextView text;

    public PlainTextHolder(View view) {
        super(view);
        // Fails with a cast error unless the inflated item view is a TextView.
        this.text = (TextView) view;
    }
}
