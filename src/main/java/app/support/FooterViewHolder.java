package app.support;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.scroll.IntSource;

/**
 * Keeps the footer's spinner and label so binding can switch them per load state without looking
 * views up.
 */
public final class FooterViewHolder extends IntSource {
    public final ProgressBar progressBar;
    public final TextView textView;

    public FooterViewHolder(LinearLayout root, ProgressBar progressBar, TextView textView) {
        super(root);
        this.progressBar = progressBar;
        this.textView = textView;
    }
}
