/*
 * Shows each int in values as one text row of a scrolling wheel. The row at selected[0] is drawn
 * larger and darker. Every row gets an ActionClickListener that shares this adapter, the selected
 * cell, the RecyclerView and the callbacks array, so a tap and NumberScrollListener both update
 * the same state.
 */
package app.support;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

public final class NumberWheelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * One-element cell with the chosen index; shared with NumberScrollListener and the click
     * listener.
     */
    public final int[] selected;
    /**
     * One-element array so the value-changed callback can be replaced after the adapter is built.
     */
    public final Runnable[] callbacks;
    public final int[] values;
    public final RecyclerView recycler;

    public NumberWheelAdapter(Context context, int[] values, int[] selected, RecyclerView recyclerView, Runnable[] callbacks) {
        this.context = context;
        this.values = values;
        this.selected = selected;
        this.recycler = recyclerView;
        this.callbacks = callbacks;
    }

    @Override
    public final int getItemCount() {
        return this.values.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        return new PlainTextHolder(LayoutInflater.from(this.context).inflate(R.layout.item_text, recyclerView, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PlainTextHolder holder = (PlainTextHolder) viewHolder;
        TextView textView = holder.text;
        textView.setText(String.valueOf(this.values[i]));
        // Selected row 20sp with the dark color, others 15sp with the light color; both are
        // recomputed on every bind.
        textView.setTextColor(Color.parseColor(i == this.selected[0] ? "#1A1D29" : "#C0C4D4"));
        textView.setTextSize(i == this.selected[0] ? 20.0F : 15.0F);
        holder.itemView.setOnClickListener(new ActionClickListener(this, this.selected, holder, this.recycler, this.callbacks));
    }
}
