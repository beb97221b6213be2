/*
 * Handles a tap on an option row. It records the tapped position as the selection and redirects a
 * tap on row 0 to row 1 when flags[0] is 0 and mode is 30. It then scrolls the wheel to the final
 * choice and redraws the options.
 */
package app.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class OptionClickListener implements View.OnClickListener {
    public final OptionAdapter adapter;
    public final int[] selected;
    public final PlainTextHolder holder;
    public final int mode;
    public final RecyclerView recycler;
    public final int[] flags;

    public OptionClickListener(OptionAdapter optionAdapter, int[] selected, PlainTextHolder plainTextHolder, int[] flags, int mode, RecyclerView recyclerView) {
        this.adapter = optionAdapter;
        this.selected = selected;
        this.holder = plainTextHolder;
        this.flags = flags;
        this.mode = mode;
        this.recycler = recyclerView;
    }

    @Override
    public final void onClick(View view) {
        OptionAdapter optionAdapter = this.adapter;
        int position = this.holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int[] selected = this.selected;
        // Unlike the category listener, tapping the current row still scrolls and redraws.
        selected[0] = position;
        if (position == 0 && this.flags[0] == 0 && this.mode == 30) {
            // E.g. under that condition a tap on row 0 selects row 1, and the wheel scrolls to row
            // 1.
            selected[0] = 1;
        }
        this.recycler.smoothScrollToPosition(selected[0]);
        optionAdapter.notifyDataSetChanged();
    }
}
