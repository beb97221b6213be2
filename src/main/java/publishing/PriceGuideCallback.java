package publishing;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.publish.PublishActivity;

/**
 * Price guide of the chosen service. Without one (failure) the amount chips fall back to the
 * presets, so a guide of the previously chosen service never stays on screen.
 */
public final class PriceGuideCallback implements Api.Cb {
    public final PublishActivity activity;

    public PriceGuideCallback(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        if (!activity.isFinishing()) {
            activity.bindPriceGuide((Api.PriceGuide) data);
        }
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) {
            activity.bindPriceGuide(null);
        }
    }
}
