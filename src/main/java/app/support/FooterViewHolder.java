/*
 * Holds the footer row that FooterAdapter builds, plus its spinner and label, so binding reaches
 * them without view lookups; root becomes itemView.
 */
package app.support;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FooterViewHolder extends RecyclerView.ViewHolder {
    public final ProgressBar progressBar;
    public final TextView textView;

    public FooterViewHolder(LinearLayout root, ProgressBar progressBar, TextView textView) {
        super(root);
        this.progressBar = progressBar;
        this.textView = textView;
    }
}
