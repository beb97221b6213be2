/*
 * Brings a view back to full size over 120 ms. When that animation ends, it runs an ActionTask
 * built from the dialog, the callback, the category and the subcategory, so the task starts only
 * after the view is back at normal scale.
 */
package app.support;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.zennerix.app.model.Category;

import java.util.function.BiConsumer;

import app.click.ActionTask;

public final class ScaleInAction implements Runnable {
    public final View view;
    /**
     * A BottomSheetDialog despite the field name; it is passed on to ActionTask.
     */
    public final BottomSheetDialog listener;
    public final BiConsumer callback;
    public final Category category;
    public final Category.Sub sub;


    public ScaleInAction(View view, BottomSheetDialog bottomSheetDialog, BiConsumer biConsumer, Category category, Category.Sub sub) {
        this.view = view;
        this.listener = bottomSheetDialog;
        this.callback = biConsumer;
        this.category = category;
        this.sub = sub;
    }

    @Override
    public final void run() {
        view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(120L).withEndAction(new ActionTask(listener, callback, category, sub, 1)).start();
    }
}
