/*
 * Routes taps on the phrases screen using the action code fixed at construction. Code 0 closes the
 * screen, code 1 opens an input dialog for a new phrase, and any other code reloads the phrase
 * list.
 */
package app.shop.callbacks;

import android.view.View;

import app.support.CallbackRouter;
import app.support.DialogUtils;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;

public final class PhrasesClickListener implements View.OnClickListener {
    public final int action; // 0: 返回, 1: 新增, 其他: 加载
    public final ShopPhrasesActivity activity;

    public PhrasesClickListener(ShopPhrasesActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                ShopPhrasesActivity a = activity;
                // The input opens with empty text and null suggestions. The result goes through
                // CallbackRouter with code 3.
                DialogUtils.showInputWithSuggestions(a, "新增常用短语",
                        "例如：少辣多醋 / 放前台即可 / 到了电话联系", "", null,
                        new CallbackRouter(3, a));
                break;
            default:
                // This branch is the fallback for every code other than 0 and 1.
                activity.loadPhrases();
                break;
        }
    }
}
