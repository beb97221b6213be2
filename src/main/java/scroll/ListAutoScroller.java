package scroll;

import android.view.View;
import android.widget.ListView;

/**
 * Scrolls listView by itself while a touch is held near its edge (PollingTask kind 4 does one step per
 * frame). needsReset restarts the ramp and needsCancel cancels targetView's gesture first.
 */
public final class ListAutoScroller {
    public final View targetView;
    public final ListView listView;
    public final RampScroller scroller;
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public ListAutoScroller(ListView listView, RampScroller scroller) {
        this.targetView = listView;
        this.listView = listView;
        this.scroller = scroller;
    }

    /** Whether the list can still move in the direction of the scroller's velocity. */
    public boolean canScroll() {
        float velocity = scroller.targetVelocity;
        return velocity != 0 && listView.canScrollList(velocity > 0 ? 1 : -1);
    }
}
