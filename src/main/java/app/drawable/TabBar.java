package app.drawable;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.order.TabSelectListener;
import app.ui.util.UiHelper;

/**
 * A row of text tabs with a sliding underline, built inside a given container. A tap selects the
 * tab and tells the listener its position; select(int) does the same from code.
 */
public final class TabBar {
    public final LinearLayout tabRow;
    public final View indicator;
    public final TextView[] tabs;
    public final TabSelectListener listener;
    public int selectedIndex = 0;

    public TabBar(ViewGroup container, String[] labels, TabSelectListener listener) {
        Context context = container.getContext();
        this.listener = listener;
        FrameLayout frame = new FrameLayout(context);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        frame.addView(tabRow, new FrameLayout.LayoutParams(-1, UiHelper.dpToPxInt(context, 40)));
        indicator = new View(context);
        indicator.setBackgroundColor(0xFF00C49A);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, UiHelper.dpToPxInt(context, 2));
        lp.gravity = Gravity.BOTTOM;
        frame.addView(indicator, lp);
        tabs = new TextView[labels.length];
        for (int i = 0; i < labels.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(labels[i]);
            tab.setTextSize(14);
            tab.setGravity(Gravity.CENTER);
            final int index = i;
            tab.setOnClickListener(v -> {
                select(index);
                listener.onTabSelected(index);
            });
            tabRow.addView(tab, new LinearLayout.LayoutParams(0, -1, 1f));
            tabs[i] = tab;
        }
        container.removeAllViews();
        container.addView(frame, new ViewGroup.LayoutParams(-1, -2));
        update(false);
        // The tab widths are known only after layout, so the underline is placed again then, and again whenever the row's
        // width changes (a row hidden at first gets its width only when it is shown).
        frame.post(new androidx.activity.UiActionRunnable(10, this));
        tabRow.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> { if (r - l != or - ol) v.post(new androidx.activity.UiActionRunnable(10, this)); });
    }

    public static TabBar create(ViewGroup container, String[] labels, TabSelectListener listener) {
        return new TabBar(container, labels, listener);
    }

    /** Marks tab index as selected without telling the listener. */
    public void select(int index) {
        selectedIndex = index;
        update(true);
    }

    /** Restyles the tabs and moves the underline under the selected one, sliding when animate is set. */
    public void update(boolean animate) {
        for (int i = 0; i < tabs.length; i++) {
            boolean on = i == selectedIndex;
            tabs[i].setTextColor(on ? 0xFF1A1D29 : 0xFF767E94);
            tabs[i].setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
        }
        if (selectedIndex < 0 || selectedIndex >= tabs.length) return;
        TextView tab = tabs[selectedIndex];
        int width = tab.getWidth() / 2;
        float x = tab.getLeft() + (tab.getWidth() - width) / 2f;
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        if (lp.width != width) {
            lp.width = width;
            indicator.setLayoutParams(lp);
        }
        // Before layout the tab has no width yet: no slide then, or it would end after the underline is placed.
        if (animate && tab.getWidth() > 0) indicator.animate().translationX(x).setDuration(200).start();
        else indicator.setTranslationX(x);
    }
}
