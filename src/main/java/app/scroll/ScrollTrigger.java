/*
 * Serves as one RecyclerView scroll listener with two jobs chosen by type. Type 0 recomputes a
 * ScrollbarController's bar flags, thumb positions and sizes from the list's scroll offset and
 * range, then moves its state. Any other type treats target as a PagedLoader and asks it to load
 * more near the end of the list.
 */
package app.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.PagedLoader;

public final class ScrollTrigger extends RecyclerView.OnScrollListener {
    public final int type;
    public final Object target;

    public ScrollTrigger(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
        // target must match type (ScrollbarController for 0, PagedLoader otherwise), or the cast
        // throws ClassCastException.
        switch (type) {
            case 0:
                ScrollbarController sb = (ScrollbarController) target;
                int offsetX = rv.computeHorizontalScrollOffset();
                int offsetY = rv.computeVerticalScrollOffset();
                int extentV = sb.recyclerView.computeVerticalScrollRange();
                int height = sb.viewHeight;
                // A bar is needed only when the content is longer than the view and the view is at
                // least minRange long.
                sb.needVerticalBar = (extentV - height > 0) && (height >= sb.minRange);
                int extentW = sb.recyclerView.computeHorizontalScrollRange();
                int width = sb.viewWidth;
                sb.needHorizontalBar = (extentW - width > 0) && (width >= sb.minRange);
                if (sb.needVerticalBar || sb.needHorizontalBar) {
                    if (sb.needVerticalBar) {
                        // The thumb centre maps the viewport's middle from content to view
                        // coordinates, and its length is height²/range, capped at height. With
                        // height 1000, range 4000 and offset 1000: centre = 1000 × 1500 / 4000 =
                        // 375, thumb = 1,000,000 / 4000 = 250.
                        sb.verticalThumbCenter = (int) (height * (offsetY + height / 2.0F) / extentV);
                        sb.verticalThumbHeight = Math.min(height, (height * height) / extentV);
                    }
                    if (sb.needHorizontalBar) {
                        sb.horizontalThumbCenter = (int) (width * (offsetX + width / 2.0F) / extentW);
                        sb.horizontalThumbWidth = Math.min(width, (width * width) / extentW);
                    }
                    int state = sb.state;
                    // Only states 0 and 1 move to 1 here; any other state is left as it is.
                    if (state == 0 || state == 1) {
                        sb.setState(1);
                    }
                } else if (sb.state != 0) {
                    sb.setState(0);
                }
                break;
            default:
                // Load the next page when scrolling down near the end of the list
                if (dy > 0) {
                    PagedLoader header = (PagedLoader)target;
                    // No load starts while header.loading is true or once hasMore is false.
                    if (!header.loading && header.hasMore) {
                        RecyclerView.LayoutManager lm = rv.getLayoutManager();
                        if (lm instanceof LinearLayoutManager) {
                            LinearLayoutManager llm = (LinearLayoutManager) lm;
                            // Fires once the last visible position reaches itemCount-3, e.g. 17 with 20 items. Only
                            // LinearLayoutManager lists take part.
                            if (llm.findLastVisibleItemPosition() >= lm.getItemCount() - 3) {
                                header.load();
                            }
                        }
                    }
                }
        }
    }
}
