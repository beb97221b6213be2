/*
 * Runs one small view operation chosen by an integer mode fixed at construction: showing the soft
 * keyboard, detaching the view from its parent, dismissing a banner, switching its height to wrap
 * content, or resetting its vertical offset and opacity.
 */
package app.ui.action;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.ui.util.UiHelper;

/**
 * 替视图运行
 */
public final class ViewAction implements Runnable {

    /**
     * The view acted on and the selector read by run; both are set once in the constructor.
     */
    public final View target;
    public final int mode;

    public ViewAction(View view, int m) {
        this.mode = m;
        this.target = view;
    }

    @Override
    public final void run() {
        int m = this.mode;
        View view = this.target;
        switch (m) {
            case 0:
                ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(view, 0);
                return;
            case 1:
                // A view with no parent, or whose parent is not a ViewGroup, is left alone, so a
                // second run finds nothing to remove and does nothing.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    return;
                }
                return;
            case 2:
                UiHelper.dismissBanner(view);
                return;
            case 3:
                UiHelper.dismissBanner(view);
                return;
            case 4:
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // setLayoutParams is skipped when the height is already WRAP_CONTENT, and a
                    // view without layout params is not touched.
                    if (params.height != wrapContent) {
                        params.height = wrapContent;
                        view.setLayoutParams(params);
                        return;
                    }
                    return;
                }
                return;
            default:
                view.setTranslationY(0f);
                view.setAlpha(1f);
        }
    }
}
