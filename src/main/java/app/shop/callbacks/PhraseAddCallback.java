/*
 * Callback for the add-phrase request: success shows a tip and calls loadPhrases, failure shows
 * the message it received; neither touches the screen once it is finishing.
 */
package app.shop.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;

import app.ui.util.UiHelper;

/** Result of adding a quick-reply phrase: the list reloads. */
public final class PhraseAddCallback implements Api.Cb<Object> {
    public final ShopPhrasesActivity activity;

    public PhraseAddCallback(ShopPhrasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, "短语已添加");
        activity.loadPhrases();
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}
