package publishing;

import android.view.View;

import com.zennerix.app.ui.publish.PublishActivity;

/**
 * An amount chip under the reward field: fills the reward with the chip's amount and highlights
 * the chip. The reward watcher then refreshes the pay line and the fee estimate.
 */
public final class PriceChipClickListener implements View.OnClickListener {
    public final PublishActivity activity;
    public final double amount;
    public final int index;

    public PriceChipClickListener(PublishActivity activity, double amount, int index) {
        this.activity = activity;
        this.amount = amount;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        String text = PublishActivity.formatAmount(amount);
        activity.rewardEdit.setText(text);
        activity.rewardEdit.setSelection(text.length());
        activity.selectBandChip(index);
    }
}
