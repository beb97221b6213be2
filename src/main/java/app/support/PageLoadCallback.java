/*
 * Receives the outcome of one paged request for a PagedLoader and drops it when the loader's
 * attempt no longer equals the token captured at creation, so only the newest request changes
 * state. Success advances the item offset, recomputes hasMore, hands the page to the loader's
 * callback and updates the footer state. Failure clears loading, reports through the callback and
 * sets an error footer state.
 */
package app.support;

import com.zennerix.app.data.Api;

/** Applies one page response or failure to its loader, ignoring results of outdated requests. */
public final class PageLoadCallback implements Api.Cb {

    public final boolean append;
    public final PagedLoader holder;
    public final int requestToken;


    public PageLoadCallback(PagedLoader holder, int requestToken, boolean append) {
        this.holder = holder;
        this.requestToken = requestToken;
        this.append = append;

    }

    @Override
    public void fail(String msg) {
        PagedLoader h = this.holder;
        if (this.requestToken != h.attempt) return; //  a failure from a stale request shouldn't flip the current spinner.

        h.loading = false;
        boolean replace = !this.append;
        h.callback.onLoading(this.append);
        int errState = replace ? 2 : 0;

        FooterAdapter footer = h.adapter;
        if (footer.state != errState) {
            footer.state = errState;
            footer.notifyDataSetChanged();
        }
    }

    @Override
    public void ok(java.lang.Object o) {
            Api.Page resp = (Api.Page) o;
            PagedLoader h = this.holder;
            if (this.requestToken != h.attempt) return;
            h.loading = false;

            // page counts items, not pages: after two lists of 20 with a total of 45 it is 40, so
            // hasMore stays true.
            h.page += resp.list.size();
            h.hasMore = h.page < resp.total;

            h.callback.onPage(this.append, resp);

            int footerState;
            if (h.hasMore) footerState = 0;
            else {
                // With no more pages, a total of 15 ends at footer state 0 and a total of 45 at
                // state 3.
                footerState = (resp.total > 20) ? 3 : 0;
            }
            FooterAdapter footer = h.adapter;
            if (footer.state != footerState) {
                footer.state = footerState;
                footer.notifyDataSetChanged();
            }
    }
}
