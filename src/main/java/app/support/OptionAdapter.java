/*
 * Shows a wheel of text options. The row at selected[0] is emphasised, and row 0 is dimmed under
 * one condition. OptionClickListener and OptionScrollListener share the same selected cell and the
 * same condition, so neither a tap nor a scroll leaves row 0 chosen while it is dimmed.
 */
package app.support;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

public final class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final String[] labels;
    public final int[] flags;
    public final int mode;
    public final int[] selected;
    public final RecyclerView recycler;
    /**
     * Only its length is used, as the row count; labels must have at least as many entries.
     */
    public final int[] items;

    public OptionAdapter(Context context, String[] labels, int[] flags, int mode, int[] selected, RecyclerView recyclerView, int[] items) {
        this.context = context;
        this.labels = labels;
        this.flags = flags;
        this.mode = mode;
        this.selected = selected;
        this.recycler = recyclerView;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        return new PlainTextHolder(LayoutInflater.from(this.context).inflate(R.layout.item_text, recyclerView, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PlainTextHolder holder = (PlainTextHolder) viewHolder;
        TextView textView = holder.text;
        textView.setText(this.labels[i]);
        // Row 0 fades to 30% opacity only when flags[0] is 0 and mode is 30; the listeners move
        // such a choice to row 1.
        textView.setAlpha(i == 0 && this.flags[0] == 0 && this.mode == 30 ? 0.3f : 1.0f);
        textView.setTextColor(Color.parseColor(i == this.selected[0] ? "#1A1D29" : "#C0C4D4"));
        // Selected row 20sp, others 15sp; selection is redrawn through notifyDataSetChanged.
        textView.setTextSize((i == this.selected[0]) ? 20.0f : 15.0f);
        holder.itemView.setOnClickListener(new OptionClickListener(this, this.selected, holder, this.flags, this.mode, this.recycler));
    }
}
