package app.shop.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStoreActivity;

import app.ui.util.UiHelper;

/**
 * Result of saving the store form. A message, when given, is shown; then next runs (the audit
 * submit), or without one the store is loaded again.
 */
public final class StoreSaveCallback implements Api.Cb {
    public final ShopStoreActivity activity;
    public final String message;
    public final Runnable next;

    public StoreSaveCallback(ShopStoreActivity activity, String message, Runnable next) {
        this.activity = activity;
        this.message = message;
        this.next = next;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        if (message != null) UiHelper.showErrorTip(activity, message);
        if (next != null) {
            next.run();
        } else {
            activity.loadStoreInfo();
        }
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}
