/*
 * Brings a RecyclerView item, picked by the first element of a shared int array, near the middle
 * of the list. If the item's view is laid out, the list scrolls by the pixel gap between the
 * item's centre and the list's centre. Otherwise the layout manager jumps to that position with a
 * 68 dp offset. Every kind takes these same steps. The array is read only when run executes, so
 * any write to it before then changes the target.
 */
package app.support;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollToPositionRunnable implements Runnable {
    public final int kind;
    public final Context context;
    public final LinearLayoutManager layoutManager;
    public final int[] position;
    public final RecyclerView recyclerView;

    public ScrollToPositionRunnable(LinearLayoutManager layoutManager, int[] position, RecyclerView recyclerView, Context context, int kind) {
        this.kind = kind;
        this.layoutManager = layoutManager;
        this.position = position;
        this.recyclerView = recyclerView;
        this.context = context;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        final Context context = this.context;
        final RecyclerView recyclerView = this.recyclerView;
        final LinearLayoutManager layoutManager = this.layoutManager;
        final int[] position = this.position;
        switch (kind) {
            case 0: {
                final View view = layoutManager.findViewByPosition(position[0]);
                if (view != null) {
                    // center the visible item in the list
                    final int distance = view.getTop() + view.getHeight() / 2 - recyclerView.getHeight() / 2;
                    // Example: with top 500, height 100 and list height 800, the distance is 500 +
                    // 50 - 400 = 150 px, so the content moves up by 150. A negative distance moves
                    // it the other way.
                    recyclerView.scrollBy(0, distance);
                    return;
                }
                // When no view comes back for the position, the position and a 68 dp offset from
                // the list's top edge are stored in the layout manager instead of scrolling by
                // pixels. The layout manager counts the offset from below the top padding.
                final int targetPosition = position[0];
                // Example: if dpToPx gives 204 px and the top padding is 24 px, the offset is 180,
                // which places the item 204 px below the list's top edge.
                final int offset = DialogUtils.dpToPx(context, 68) - recyclerView.getPaddingTop();
                layoutManager.scrollToPositionWithOffset(targetPosition, offset);
                return;
            }
            default: {
                final View view = layoutManager.findViewByPosition(position[0]);
                if (view != null) {
                    final int distance = view.getTop() + view.getHeight() / 2 - recyclerView.getHeight() / 2;
                    recyclerView.scrollBy(0, distance);
                    return;
                }
                final int targetPosition = position[0];
                final int offset = DialogUtils.dpToPx(context, 68) - recyclerView.getPaddingTop();
                layoutManager.scrollToPositionWithOffset(targetPosition, offset);
            }
        }
    }
}
