package app.support;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves the wheel selection to the row found by snapHelper and fires the optional callback.
 */
public final class NumberScrollListener extends b0.j0_2 {
    public final Runnable[] callbacks;
    public final int[] selected;
    public final app.scroll.K_2 snapHelper;
    public final LinearLayoutManager layoutManager;
    public final app.scroll.V_2 adapter;

    public NumberScrollListener(app.scroll.K_2 snapHelper, LinearLayoutManager linearLayoutManager, int[] selected, NumberWheelAdapter numberWheelAdapter, Runnable[] callbacks) {
        this.snapHelper = snapHelper;
        this.layoutManager = linearLayoutManager;
        this.selected = selected;
        this.adapter = numberWheelAdapter;
        this.callbacks = callbacks;
    }

    @Override
    public final void a(int i, RecyclerView recyclerView) {
        View findSnapView;
        // Does nothing unless i is 0 and snapHelper returns a view.
        if (i != 0 || (findSnapView = this.snapHelper.c(this.layoutManager)) == null) {
            return;
        }
        int position;
        recyclerView.getClass();
        b0.v0_2 mView = RecyclerView.M(findSnapView);
        if (mView == null) {
            // -1 marks "no row found" and is rejected below.
            position = -1;
        } else {
            RecyclerView mOwner = mView.r;
            position = mOwner == null ? -1 : mOwner.J(mView);
        }
        // Same index as before: no refresh and no callback, so the callback fires only on a real
        // change.
        if (position < 0 || position == this.selected[0]) {
            return;
        }
        this.selected[0] = position;
        this.adapter.f();
        // Call the value-changed callback if one is provided
        if (this.callbacks[0] != null) {
            this.callbacks[0].run();
        }
    }
}
