package app.support;

import android.view.View;

import app.ui.util.UiHelper;

/**
 * kind 0: a tap on a top banner dismisses it and hands the tap to the banner's listener.
 * kind 1: a tap on an empty-state button runs its action.
 */
public final class BannerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object action;

    public BannerClickListener(int kind, Object action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            UiHelper.dismissBanner(v);
            ((View.OnClickListener) action).onClick(v);
        } else if (action != null) {
            ((Runnable) action).run();
        }
    }
}
