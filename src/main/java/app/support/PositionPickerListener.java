/*
 * Handles the confirm button of a two-wheel picker. For each wheel it asks the SnapHelper which
 * child is snapped, turns that into an adapter position, and writes it into that wheel's shared
 * one-element array; without a snapped view or a bound position, the array keeps its previous
 * value. One adjustment follows: when targetValue is 30 and both positions are 0, the second moves
 * to 1. It then dismisses the dialog and gives the callback the entries of the two value arrays at
 * those positions, so each value array must cover every adapter position.
 */
package app.support;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.sheet.SheetDialog;

import app.ui.publish.PublishResultCallback;

import java.util.function.BiConsumer;

public final class PositionPickerListener implements View.OnClickListener {
    public final SnapHelper firstHelper;
    public final LinearLayoutManager firstLayoutManager;
    public final RecyclerView firstRecyclerView;
    /**
     * One-element array shared with the code that built the picker; it holds the first wheel's
     * last known index.
     */
    public final int[] firstPosition;
    public final SnapHelper secondHelper;
    public final LinearLayoutManager secondLayoutManager;
    public final RecyclerView secondRecyclerView;
    public final int[] secondPosition;
    /**
     * Only compared with 30, to trigger the adjustment below.
     */
    public final int targetValue;
    public final BottomSheetDialog dialog;
    public final BiConsumer resultCallback;
    /**
     * Index-aligned with the first wheel's adapter positions.
     */
    public final int[] firstValues;
    public final int[] secondValues;

    public PositionPickerListener(SnapHelper firstHelper, LinearLayoutManager firstLayoutManager, RecyclerView firstRecyclerView, int[] firstPosition, SnapHelper secondHelper, LinearLayoutManager secondLayoutManager, RecyclerView secondRecyclerView, int[] secondPosition, int targetValue, SheetDialog dialog, PublishResultCallback resultCallback, int[] firstValues, int[] secondValues) {
        this.firstHelper = firstHelper;
        this.firstLayoutManager = firstLayoutManager;
        this.firstRecyclerView = firstRecyclerView;
        this.firstPosition = firstPosition;
        this.secondHelper = secondHelper;
        this.secondLayoutManager = secondLayoutManager;
        this.secondRecyclerView = secondRecyclerView;
        this.secondPosition = secondPosition;
        this.targetValue = targetValue;
        this.dialog = dialog;
        this.resultCallback = resultCallback;
        this.firstValues = firstValues;
        this.secondValues = secondValues;
    }

    @Override
    public final void onClick(View view) {
        // Take the positions the two wheels have snapped to, if any
        View firstView = this.firstHelper.findSnapView(this.firstLayoutManager);
        int i = -1;
        int[] firstSelection = this.firstPosition;
        if (firstView != null) {
            this.firstRecyclerView.getClass();
            RecyclerView.ViewHolder firstHolder = this.firstRecyclerView.findContainingViewHolder(firstView);
            // getAbsoluteAdapterPosition returns -1 for a holder that is not bound, and the check
            // below then keeps the old value.
            int bindingAdapterPosition = firstHolder == null ? -1 : firstHolder.getAbsoluteAdapterPosition();
            if (bindingAdapterPosition >= 0) {
                firstSelection[0] = bindingAdapterPosition;
            }
        }
        View secondView = this.secondHelper.findSnapView(this.secondLayoutManager);
        int[] secondSelection = this.secondPosition;
        if (secondView != null) {
            this.secondRecyclerView.getClass();
            RecyclerView.ViewHolder secondHolder = this.secondRecyclerView.findContainingViewHolder(secondView);
            if (secondHolder == null) {
                i = -1;
            } else {
                i = secondHolder.getAbsoluteAdapterPosition();
            }
            if (i >= 0) {
                secondSelection[0] = i;
            }
        }
        // Example: targetValue 30 with both wheels at 0 reports firstValues[0] and
        // secondValues[1], so that pair of indexes is never reported as (0, 0) in this case.
        if (firstSelection[0] == 0 && this.targetValue == 30 && secondSelection[0] == 0) {
            secondSelection[0] = 1;
        }
        // The dialog closes before the callback runs, so the callback sees it already dismissed.
        this.dialog.dismiss();
        this.resultCallback.accept(this.firstValues[firstSelection[0]], this.secondValues[secondSelection[0]]);
    }
}
