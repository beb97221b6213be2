/*
 * Updates a number wheel's selection when scrolling comes to rest. It asks the SnapHelper for the
 * snapped view and maps that view to its adapter position. The position is written into the
 * one-element selected cell that the wheel adapter reads, then the adapter is redrawn. The
 * callback in callbacks[0] runs last; it is read from an array at that moment, so a value stored
 * in the array later still takes effect.
 */
package app.support;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public final class NumberScrollListener extends RecyclerView.OnScrollListener {
    public final Runnable[] callbacks;
    public final int[] selected;
    public final SnapHelper snapHelper;
    public final LinearLayoutManager layoutManager;
    public final RecyclerView.Adapter adapter;

    public NumberScrollListener(SnapHelper snapHelper, LinearLayoutManager linearLayoutManager, int[] selected, NumberWheelAdapter numberWheelAdapter, Runnable[] callbacks) {
        this.snapHelper = snapHelper;
        this.layoutManager = linearLayoutManager;
        this.selected = selected;
        this.adapter = numberWheelAdapter;
        this.callbacks = callbacks;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        View findSnapView;
        // State 0 is RecyclerView.SCROLL_STATE_IDLE; mid-scroll and settling states are ignored,
        // as is the case where no view is snapped.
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
        // Skips a detached view (-1) and an unchanged value, so the callback fires only on a real
        // change.
        if (position < 0 || position == this.selected[0]) {
            return;
        }
        this.selected[0] = position;
        this.adapter.notifyDataSetChanged();
        // Call the value-changed callback if one is provided
        if (this.callbacks[0] != null) {
            this.callbacks[0].run();
        }
    }
}
