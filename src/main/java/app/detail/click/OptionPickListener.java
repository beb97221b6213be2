/*
 * Receives the index of an option picked from `options` and acts on that item's title. Kind 0 asks
 * for an optional note, then hands the note and title to ActionConsumer. Any other kind treats the
 * title as a refund reason and opens an amount dialog capped by the order's reward, whose result
 * goes to DialogResultConsumer.
 */
package app.detail.click;

import app.support.ActionConsumer;
import app.support.DialogUtils;
import app.support.ListItem;
import app.ui.util.UiHelper;

import com.zennerix.app.ui.detail.DetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

public final class OptionPickListener implements Consumer {
    public final int kind;
    public final List options;
    public final DetailActivity activity;

    public OptionPickListener(DetailActivity detailActivity, List options, int kind) {
        this.kind = kind;
        this.activity = detailActivity;
        this.options = options;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                // The value must be an Integer index within `options`. Any other value throws.
                int index = ((Integer) obj).intValue();
                DetailActivity activity = this.activity;
                HashMap cache = DetailActivity.cache;
                DialogUtils.showInputWithSuggestions(activity, "补充说明（选填）", "简要描述现场情况，便于用户判断", "", null, new ActionConsumer(1, activity, ((ListItem) this.options.get(index)).title));
                return;
            }
            default: {
                int index = ((Integer) obj).intValue();
                DetailActivity activity = this.activity;
                HashMap cache = DetailActivity.cache;
                String reason = ((ListItem) this.options.get(index)).title;
                Double reward = activity.order.reward;
                // A null reward gives a cap of 0. A reward of 88 shows the cap as ¥ followed by
                // the formatted 88.
                double maxAmount = reward == null ? 0.0d : reward.doubleValue();
                DialogUtils.showQuickAmountDialog(activity, "提议退款金额（最多 ¥" + UiHelper.formatAmount(maxAmount) + "）", "下一步", new DialogResultConsumer(activity, maxAmount, reason));
                return;
            }
        }
    }
}
