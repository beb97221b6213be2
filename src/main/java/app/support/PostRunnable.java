/*
 * Posts a stored runnable onto a RecyclerView's message queue, so it runs on the main thread after
 * the work already queued there; both modes do the same.
 */
package app.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PostRunnable implements Runnable {
    public final int mode;
    public final RecyclerView view;
    public final Runnable action;

    /**
     * The constructor takes the mode last, after the view and runnable.
     */
    public PostRunnable(RecyclerView recyclerView, ScrollToPositionRunnable scrollToPositionRunnable, int i) {
        this.mode = i;
        this.view = recyclerView;
        this.action = scrollToPositionRunnable;
    }

    @Override
    public final void run() {
        int i = this.mode;
        Runnable action2 = this.action;
        View view2 = this.view;
        switch (i) {
            case 0:
                // View.post queues the runnable rather than running it at once.
                view2.post(action2);
                return;
            default:
                view2.post(action2);
                return;
        }
    }
}
