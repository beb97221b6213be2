package app.grab;

/**
 * The hall's fallback refresh: reloads the orders quietly and the summary, then queues itself again
 * one interval later. reloadAll and onPause/onDestroyView take it off the handler.
 */
public final class RefreshTask implements Runnable {
    public final HallFragment fragment;

    public RefreshTask(HallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) return;
        fragment.loadOrders(true);
        fragment.fetchSummary();
        // Same 60 s as HallFragment.REFRESH_INTERVAL_MS.
        fragment.mainHandler.postDelayed(this, 60_000L);
    }
}
