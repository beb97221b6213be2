/*
 * Runnable that does one of two deferred UI jobs, chosen by kind, reading its view, extra, first
 * and second values with meanings fixed per kind. Kind 0 shrinks a second view by how far the
 * first view exceeds a height limit, with a 56dp minimum; any other kind handles a menu category
 * request, showing a tip when extra is positive and otherwise sending an API request whose answer
 * goes to ShopMenuCallback.
 */
package app.click;

import app.shop.callbacks.ShopMenuCallback;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.ui.util.UiHelper;
import app.shop.menu.CategorySheet;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final KeyEvent.Callback view;
    /**
     * For kind 0 the height limit in pixels; otherwise a count that must be zero before the
     * request is sent.
     */
    public final int extra;
    public final Object first;
    public final Object second;

    public DeferredAction(KeyEvent.Callback view, int extra, Object first, Object second, int kind) {
        this.kind = kind;
        this.view = view;
        this.extra = extra;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int extra = this.extra;
        Object second = this.second;
        Object first = this.first;
        KeyEvent.Callback callback = this.view;
        switch (kind) {
            case 0:
                View view = (View) callback;
                View view2 = (View) first;
                Activity activity = (Activity) second;
                // Overflow is how far the view exceeds the limit, e.g. height 900 with extra 800
                // gives 100; zero or less leaves the layout alone.
                int height = view.getHeight() - extra;
                if (height > 0) {
                    ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
                    int height2 = view2.getHeight() - height;
                    // The shrunk view never goes below 56dp, e.g. height 300 minus overflow 100
                    // gives 200, which stays above the 112 px floor at density 2.
                    int round = Math.round(56 * activity.getResources().getDisplayMetrics().density);
                    layoutParams.height = Math.max(round, height2);
                    view2.setLayoutParams(layoutParams);
                    return;
                }
                return;

            default:
                ShopMenuActivity shopMenuActivity = (ShopMenuActivity) callback;
                String categoryId = (String) first;
                CategorySheet categorySheet = (CategorySheet) second;
                // A positive count blocks the request and shows a tip asking the user to move the
                // category's products first.
                if (extra > 0) {
                    UiHelper.showErrorTip(shopMenuActivity, "该分类下还有商品，请先移走商品");
                    return;
                }
                // Sends API request kind 24 with the category id; ShopMenuCallback gets the answer
                // together with the category sheet.
                Api.run(new ApiRequest(categoryId, 24), new ShopMenuCallback(shopMenuActivity, categorySheet));
                return;
        }
    }
}
