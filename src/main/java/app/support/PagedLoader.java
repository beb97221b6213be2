/*
 * Base for paged lists: a subclass fetches each page in fetchPage. This class blocks overlapping
 * loads, tracks the page and attempt counters, and drives a FooterAdapter placed after the main
 * adapter. attachTo wires up the combined adapter, the footer's retry listener and a scroll
 * trigger.
 */
package app.support;

import androidx.recyclerview.widget.RecyclerView;

import app.scroll.ScrollTrigger;
import app.scroll.TypedAdapter;

public abstract class PagedLoader {
    public abstract void fetchPage(int page, PageLoadCallback callback);

    public final LoadCallback callback;
    public final FooterAdapter adapter;

    public int page = 0;
    public boolean loading = false, hasMore = true;
    public int attempt = 0;

    public PagedLoader(LoadCallback callback) {
        this.callback = callback;
        adapter = new FooterAdapter();
        adapter.state = FooterAdapter.STATE_NONE;
    }

    public final void attachTo(RecyclerView rv, RecyclerView.Adapter main) {
        rv.setAdapter(new TypedAdapter(new RecyclerView.Adapter[]{ main, adapter }));
        adapter.retryListener = new androidx.activity.UiActionRunnable(9, this);
        rv.addOnScrollListener(new ScrollTrigger(1, this));
    }

    public final void load() {
        if (loading) return;
        loading = true;
        boolean first = page == 0;
        // reset bumps attempt, so a callback created by an earlier load carries an older number
        // than the loader does.
        final int currentAttempt = attempt;
        // The footer stays hidden while the first page loads.
        int footerState = first ? FooterAdapter.STATE_NONE : FooterAdapter.STATE_LOADING;
        if (adapter.state != footerState) {
            adapter.state = footerState;
            adapter.notifyDataSetChanged();
        }
        fetchPage(page, new PageLoadCallback(this, currentAttempt, first));
    }

    public final void reset() {
        // loading is cleared first, or the guard in load would return while an earlier fetch is
        // still pending.
        page = 0; hasMore = true; attempt++; loading = false;
        load();
    }
}
