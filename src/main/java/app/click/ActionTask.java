/*
 * Runs one of six UI jobs chosen by mode on a Runnable that only holds four untyped slots, so each
 * mode casts view, activity, target and extra to its own types. Mode 0 handles a failed update
 * download, mode 1 closes a category sheet and reports the pick, mode 2 fades out a tip, modes 3
 * and 4 size a card to half its wrapper, and any other mode sends an urge request for a shop
 * order. Whoever builds the task must put objects of the types the chosen mode casts to in
 * matching slots, or run throws ClassCastException.
 */
package app.click;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

import java.io.File;
import java.io.Serializable;
import java.util.function.BiConsumer;

import app.grab.OrderCallable;
import app.grab.HallFragment;
import app.home.HomeFragment;
import app.shop.callbacks.UrgeOrderCallback;
import app.support.RemoveViewTask;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.ui.util.UiHelper;

/**
 * The slot meaning changes with mode, so read the case in run to learn what each field holds for a
 * given task.
 */
public final class ActionTask implements Runnable {
    public final int mode;
    public final Object view;
    public final Object activity;
    public final Object target;
    public final Object extra;

    /**
     * Fixes the mode at 2, the tip fade-out, so callers can pass the views typed.
     */
    public ActionTask(View view, Activity activity, View target, ViewGroup container) {
        this.mode = 2;
        this.view = view;
        this.activity = activity;
        this.target = target;
        this.extra = container;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object extraArg = this.extra;
        Object activityArg = this.activity;
        Object viewArg = this.view;
        Object targetArg = this.target;
        switch (mode) {
            // Built by DownloadTask with the partial APK in target, the update row in view and the
            // exception message in extra, which may be null.
            case 0: {
                File file = (File) targetArg;
                View updateRow = (View) viewArg;
                Activity activity = (Activity) activityArg;
                String errorMessage = (String) extraArg;
                // Status 3 is the same value DownloadCompleteTask sets when a file is too small,
                // so both failure paths leave the shared update state alike.
                MainActivity.updateState.status = 3;
                try {
                    // Any exception from deleting is swallowed so the buttons are still reset and
                    // the error tip still shown.
                    file.delete();
                } catch (Exception ignored) {
                }
                MainActivity.resetUpdateButtons(updateRow);
                UiHelper.showErrorTip(activity, "高速下载失败：" + errorMessage + "，可重试或选择「去官网更新」");
                return;
            }
            case 1: {
                BottomSheetDialog sheet = (BottomSheetDialog) targetArg;
                BiConsumer<Category, Category.Sub> callback = (BiConsumer) viewArg;
                Category mainCategory = (Category) activityArg;
                Category.Sub sub = (Category.Sub) extraArg;
                // The sheet is dismissed before the callback runs, so a callback that opens
                // another sheet does not stack on this one.
                sheet.dismiss();
                callback.accept(mainCategory, sub);
                return;
            }
            case 2: {
                View view = (View) viewArg;
                Activity activity = (Activity) activityArg;
                View tip = (View) targetArg;
                ViewGroup container = (ViewGroup) extraArg;
                // A view already detached is left alone; only an attached one gets the 180 ms fade
                // with a 24 dp upward slide, after which RemoveViewTask runs on the tip and
                // container.
                if (view.getParent() != null) {
                    view.animate().cancel();
                    view.animate().alpha(0.0f).translationY(-UiHelper.dpToPxRounded(activity, 24)).setDuration(180L).withEndAction(new RemoveViewTask(1, tip, container)).start();
                    return;
                }
                return;
            }
            case 3: {
                HallFragment fragment = (HallFragment) targetArg;
                FrameLayout wrapper = (FrameLayout) activityArg;
                View card = (View) viewArg;
                Runnable onSized = (Runnable) extraArg;
                // A detached fragment or a wrapper not yet laid out (width 0) gives no usable
                // size, so the task stops without resizing or calling onSized.
                if (!fragment.isAdded() || wrapper.getWidth() == 0) {
                    return;
                }
                float spacing = 4.0f * wrapper.getResources().getDisplayMetrics().density;
                // Half the width left after two spacings: at density 2.0 and width 1080 px,
                // spacing is 8.0 and the card gets (1080 - 16) / 2 = 532 px.
                int cardWidth = (int) ((wrapper.getWidth() - (2.0f * spacing)) / 2.0f);
                // Keeps the width at least 1 px when the wrapper is narrower than the spacing.
                if (cardWidth < 1) {
                    cardWidth = 1;
                }
                ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
                layoutParams.width = cardWidth;
                card.setLayoutParams(layoutParams);
                // Clears any horizontal offset so the card sits at its resized place before
                // onSized runs.
                card.setTranslationX(0.0f);
                onSized.run();
                return;
            }
            case 4: {
                HomeFragment fragment = (HomeFragment) targetArg;
                FrameLayout wrapper = (FrameLayout) activityArg;
                View card = (View) viewArg;
                Runnable onSized = (Runnable) extraArg;
                if (!fragment.isAdded() || wrapper.getWidth() == 0) {
                    return;
                }
                // Same half-width sizing as mode 3, checked against a HomeFragment instead of a
                // HallFragment.
                float spacing = 4.0f * wrapper.getResources().getDisplayMetrics().density;
                int cardWidth = (int) ((wrapper.getWidth() - (spacing * 2.0f)) / 2.0f);
                if (cardWidth < 1) {
                    cardWidth = 1;
                }
                ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
                layoutParams.width = cardWidth;
                card.setLayoutParams(layoutParams);
                card.setTranslationX(0.0f);
                onSized.run();
                return;
            }
            default: {
                ShopOrdersActivity ordersActivity = (ShopOrdersActivity) targetArg;
                TextView button = (TextView) viewArg;
                Order order = (Order) activityArg;
                String letter = (String) extraArg;
                // The button is disabled and relabelled before the async call so it can't be
                // tapped again while the request runs; UrgeOrderCallback gets the button and
                // letter to act on the reply.
                button.setEnabled(false);
                button.setText("发送中…");
                Api.run(new OrderCallable(order, 4), new UrgeOrderCallback(ordersActivity, button, letter));
                return;
            }
        }
    }

    /**
     * Used for the card-sizing modes, which need the fragment, its wrapper, the card and a
     * follow-up Runnable.
     */
    public ActionTask(androidx.fragment.app.Fragment fragment, FrameLayout frameLayout, View view, Runnable grabPayload, int mode) {
        this.mode = mode;
        this.target = fragment;
        this.activity = frameLayout;
        this.view = view;
        this.extra = grabPayload;
    }

    /**
     * General form used by the other modes; extra must be Serializable, which the String message
     * of mode 0 satisfies.
     */
    public ActionTask(Object target, Object view, Object activity, Serializable extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.view = view;
        this.activity = activity;
        this.extra = extra;
    }
}
