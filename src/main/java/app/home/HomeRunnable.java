/*
 * A repeating task that reposts itself. Kind 0 advances the banner flipper on bannerHandler every
 * 4000ms; any other kind swaps the two promo slogans on promoHandler every 3500ms. It stops
 * rescheduling when the fragment is detached, when the flipper has fewer than two slides, or when
 * the view or either slogan is missing.
 */
package app.home;

import android.view.View;
import android.widget.ViewFlipper;

import com.zennerix.app.R;

/** 首页定时任务：kind 0 每 4 秒翻下一张横幅，kind 1 每 3.5 秒在两句宣传语之间淡入淡出。 */
public final class HomeRunnable implements Runnable {
    public final HomeFragment fragment;
    public final int kind;

    public HomeRunnable(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) return;
        if (kind == 0) {
            ViewFlipper flipper = fragment.bannerFlipper;
            if (flipper == null || flipper.getChildCount() < 2) return;
            flipper.showNext();
            fragment.updateIndicators();
            fragment.bannerHandler.postDelayed(this, 4000L);
            return;
        }
        View root = fragment.getView();
        if (root == null) return;
        View first = root.findViewById(R.id.promo_slogan1);
        View second = root.findViewById(R.id.promo_slogan2);
        if (first == null || second == null) return;
        // Whichever slogan is showing fades out while the other fades in.
        View out = first.getAlpha() > 0.5f ? first : second;
        View in = out == first ? second : first;
        out.animate().alpha(0f).setDuration(300L).start();
        in.animate().alpha(1f).setDuration(300L).start();
        fragment.promoHandler.postDelayed(this, 3500L);
    }
}
