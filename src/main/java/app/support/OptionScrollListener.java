/*
 * Keeps the option wheel's selection in step with where it snaps after a scroll. On idle it finds
 * the snapped row's position and stores it. Row 0 is replaced by row 1 under the same condition
 * the adapter uses to dim it. The adapter is redrawn, and the wheel scrolls to the stored row so
 * the view matches the value.
 */
package app.support;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public final class OptionScrollListener extends RecyclerView.OnScrollListener {
    public final int[] selected;
    public final int mode;
    public final SnapHelper snapHelper;
    public final LinearLayoutManager layoutManager;
    public final RecyclerView.Adapter adapter;
    public final RecyclerView recycler;
    public final int[] flags;

    public OptionScrollListener(SnapHelper snapHelper, LinearLayoutManager linearLayoutManager, int[] selected, int[] flags, int mode, OptionAdapter optionAdapter, RecyclerView recyclerView) {
        this.snapHelper = snapHelper;
        this.layoutManager = linearLayoutManager;
        this.selected = selected;
        this.flags = flags;
        this.mode = mode;
        this.adapter = optionAdapter;
        this.recycler = recyclerView;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        View findSnapView;
        // Acts only at SCROLL_STATE_IDLE (0) and only when a view is snapped.
        if (i != 0 || (findSnapView = this.snapHelper.findSnapView(this.layoutManager)) == null) {
            return;
        }
        int position;
        RecyclerView.ViewHolder mView = recyclerView.findContainingViewHolder(findSnapView);
        if (mView == null) {
            position = -1;
        } else {
            position = mView.getAbsoluteAdapterPosition();
        }
        // Prevents a loop: the scroll started below ends on the already stored row, so the next
        // idle event returns here.
        if (position < 0 || position == this.selected[0]) {
            return;
        }
        this.selected[0] = position;
        if (position == 0 && this.flags[0] == 0 && this.mode == 30) {
            // E.g. snapping onto row 0 while flags[0] is 0 and mode is 30 stores 1, and the wheel
            // moves on to row 1.
            this.selected[0] = 1;
        }
        this.adapter.notifyDataSetChanged();
        recycler.smoothScrollToPosition(this.selected[0]);
    }
}
