package publishing;

import android.view.View;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.publish.PublishActivity;

/**
 * Shows the fee estimate under the reward. A reply for an amount that is no longer the typed one,
 * or that arrives after leaving fixed pricing, is dropped; a failure hides the line.
 */
public final class FeeEstimateCallback implements Api.Cb {
    public final PublishActivity activity;
    public final double amount;

    public FeeEstimateCallback(PublishActivity activity, double amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void ok(Object data) {
        PublishActivity a = activity;
        if (a.isFinishing() || a.systemPriced || !"fixed".equals(a.pricingMode) || !isCurrent()) {
            return;
        }
        JsonObject result = (JsonObject) data;
        double fee = PublishActivity.jsonDouble(result, "feeEstimate");
        double net = PublishActivity.jsonDouble(result, "netEstimate");
        a.feeEstimateText.setText("\u5e73\u53f0\u670d\u52a1\u8d39\u7ea6 \u00a5" + PublishActivity.formatAmount(fee)
                + "\uff0c\u5e08\u5085\u9884\u8ba1\u5230\u624b \u00a5" + PublishActivity.formatAmount(net));
        a.feeEstimateText.setVisibility(View.VISIBLE);
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing() && isCurrent()) {
            activity.feeEstimateText.setVisibility(View.GONE);
        }
    }

    private boolean isCurrent() {
        try {
            return Double.parseDouble(activity.rewardEdit.getText().toString().trim()) == amount;
        } catch (Exception e) {
            return false;
        }
    }
}
