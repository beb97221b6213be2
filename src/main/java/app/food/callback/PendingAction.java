package app.food.callback;

import com.zennerix.app.ui.food.FoodCheckoutActivity;

/**
 * Work the checkout screen runs later, by kind: 0 quotes the delivery again, 1 follows a change
 * of the feature switches (the submit button), 2 runs on every address edit and quotes again
 * once typing has paused, 3 quotes and 4 submits once the location is known.
 */
public final class PendingAction implements Runnable {
    /** How long the address must stay unchanged before it is quoted. */
    public static final long QUOTE_DELAY_MS = 600L;

    public final FoodCheckoutActivity activity;
    public final int kind;

    public PendingAction(FoodCheckoutActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        FoodCheckoutActivity a = activity;
        switch (kind) {
            case 0:
            case 3:
                a.refreshQuote();
                return;
            case 1:
                a.refreshSubmitState();
                return;
            case 2:
                a.mainHandler.removeCallbacks(a.refreshTimeRunnable);
                a.mainHandler.postDelayed(a.refreshTimeRunnable, QUOTE_DELAY_MS);
                return;
            default:
                a.submitOrder();
        }
    }
}
