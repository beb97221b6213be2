package app.pick;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A list screen's callbacks: load again (also on pull-to-refresh) and search for a keyword. */
public interface ListScreenCallback extends SwipeRefreshLayout.OnRefreshListener {
    void onRetry();

    void onSearch(String keyword);

    @Override
    default void onRefresh() {
        onRetry();
    }
}
