package app.order;

import java.util.ArrayList;

/**
 * Batches refreshes of an order list: requests queue up while a flush is scheduled, and flush runs
 * them all at once.
 */
public final class OrderScheduler {
    /** Set while a flush is posted; SummaryCallback clears it before flushing. */
    public boolean scheduled;
    public final ArrayList<Runnable> pending = new ArrayList<>();

    public void flush() {
        ArrayList<Runnable> batch = new ArrayList<>(pending);
        pending.clear();
        for (Runnable r : batch) r.run();
    }
}
