package app.scroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrollbar state of a RecyclerView as a ScrollTrigger of type 0 works it out on every scroll:
 * whether each bar is needed, and where its thumb sits and how long it is. state 0 is hidden and 1
 * is visible; the view is redrawn when it changes.
 */
public final class ScrollbarController {
    public final RecyclerView recyclerView;
    public final int minRange;
    public int viewWidth;
    public int viewHeight;
    public boolean needVerticalBar;
    public boolean needHorizontalBar;
    public int verticalThumbCenter;
    public int verticalThumbHeight;
    public int horizontalThumbCenter;
    public int horizontalThumbWidth;
    public int state;

    public ScrollbarController(RecyclerView recyclerView, int minRange) {
        this.recyclerView = recyclerView;
        this.minRange = minRange;
        this.viewWidth = recyclerView.getWidth();
        this.viewHeight = recyclerView.getHeight();
    }

    public void setState(int state) {
        this.state = state;
        recyclerView.invalidate();
    }
}
