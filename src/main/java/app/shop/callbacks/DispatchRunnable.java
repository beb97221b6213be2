package app.shop.callbacks;

/**
 * A deferred UI step by kind (0 reload the shop gate, 1 and 2 close a screen, 4 scroll a ticket
 * chat to its end, 5 load the wallet, 9 and 10 text field end icons, 12 refresh the scan
 * preview ...). The steps are SummaryCallback's, which this runs.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        new SummaryCallback(kind, target).run();
    }
}
