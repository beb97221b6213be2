package publishing;

import com.zennerix.app.ui.publish.PublishActivity;

/**
 * The delayed work posted while the user types: kind 0 asks for the system quote (after an address
 * pause), kind 1 refreshes the fee estimate (after a reward pause).
 */
public final class PublishTask implements Runnable {
    public final PublishActivity activity;
    public final int kind;

    public PublishTask(PublishActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            activity.requestQuote();
        } else {
            activity.updateFeeEstimate();
        }
    }
}
