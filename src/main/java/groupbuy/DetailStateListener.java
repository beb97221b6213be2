package groupbuy;

import com.zennerix.app.ui.groupbuy.GroupBuyDetailActivity;

/**
 * kind 0 follows the switches in CallbackRegistry: the buy button and price line are refreshed
 * when they change. kind 1 is the error state's retry, which loads the product again.
 */
public final class DetailStateListener implements Runnable {
    public final GroupBuyDetailActivity activity;
    public final int kind;

    public DetailStateListener(GroupBuyDetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            if (!activity.isFinishing()) {
                activity.updateBuyButton();
                activity.refreshPrice();
            }
        } else {
            activity.loadProduct();
        }
    }
}
