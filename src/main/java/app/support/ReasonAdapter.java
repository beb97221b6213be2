/*
 * Shows each reason as a centred text chip and keeps one choice. The caller's one-element array is
 * read when chips are bound and written when one is tapped, so the caller sees the choice without
 * a callback.
 */
package app.support;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.UiHelper;

/**
 * A grid of reason chips of which one can be chosen; the chosen position is written to selected[0] (-1 while
 * none is chosen), which the dialog's submit button reads.
 */
public final class ReasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Shared with the caller and only element 0 is used, so the array needs at least one element.
     */
    public final int[] selected;
    public final String[] reasons;
    public final int mode;

    public ReasonAdapter(Context context, int[] selected, String[] reasons, int mode) {
        this.context = context;
        this.selected = selected;
        this.reasons = reasons;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return reasons.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView chip = UiHelper.createText(context, "", 13, 0xFF5B6076);
        chip.setGravity(Gravity.CENTER);
        int pad = UiHelper.dpToPxInt(context, 8);
        chip.setPadding(pad, pad, pad, pad);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so a chip fills its cell's width and is as
        // tall as its text.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
        lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
        chip.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(chip) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView chip = (TextView) holder.itemView;
        // While selected[0] is -1 no position matches, so every chip is drawn unchosen.
        boolean chosen = selected[0] == position;
        chip.setText(reasons[position]);
        chip.setTextColor(chosen ? 0xFFFFFFFF : 0xFF5B6076);
        chip.setBackgroundResource(chosen ? 2131165337 : 2131165361);
        chip.setOnClickListener(v -> {
            // NO_POSITION is -1, so storing it would silently clear the choice.
            if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            selected[0] = holder.getBindingAdapterPosition();
            // Every chip is rebound so the old choice loses its highlight; refreshing only the
            // tapped chip would leave two chips highlighted.
            notifyDataSetChanged();
        });
    }
}
