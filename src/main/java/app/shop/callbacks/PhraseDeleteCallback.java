package app.shop.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;

import app.ui.util.UiHelper;

/** The result of deleting a phrase: the phrases are loaded again, or the reason is shown. */
public final class PhraseDeleteCallback implements Api.Cb {
    public final ShopPhrasesActivity activity;

    public PhraseDeleteCallback(ShopPhrasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, "短语已删除");
        activity.loadPhrases();
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}
