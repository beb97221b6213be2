package app.ui.publish;

import com.zennerix.app.ui.publish.PublishActivity;

import app.support.ValueCallback;

/**
 * Answer to the low-price warning. null means "publish at this price anyway" and goes on to the
 * confirmation with the amounts the check was made with; a value is the new reward, which replaces
 * the typed one before confirming.
 */
public final class PriceInputCallback implements ValueCallback {
    public final PublishActivity activity;
    public final double value;
    public final String amount;

    public PriceInputCallback(PublishActivity activity, double value, String amount) {
        this.activity = activity;
        this.value = value;
        this.amount = amount;
    }

    @Override
    public void onValue(Double newValue) {
        if (newValue == null) {
            activity.showConfirmDialog(amount, value, false);
            return;
        }
        double reward = Math.round(newValue * 100.0) / 100.0;
        String text = PublishActivity.formatAmount(reward);
        activity.rewardEdit.setText(text);
        activity.showConfirmDialog(text, reward, false);
    }
}
