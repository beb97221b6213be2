package app.detail.click;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.ui.my.SkillActivity;
import app.util.StringFormatter;

/**
 * One listener serves several unrelated toggles. The mode decides how first and second are cast: 0 takes a
 * container and a label, 1 a boolean array and a TextView, 2 a SkillActivity and a tab, and any
 * other mode an int array and a Runnable. A mismatch throws ClassCastException.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final Object first;
    public final int index;
    public final Object second;

    public ToggleClickListener(int index, int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.index = index;
        this.second = second;
    }

    @Override
    public void onClick(View view) {
        int mode = this.mode;
        int index = this.index;
        Object second = this.second;
        Object first = this.first;
        switch (mode) {
            case 0: {
                // Expand or collapse the older timeline entries
                LinearLayout container = (LinearLayout) first;
                TextView toggle = (TextView) second;
                // 0 is VISIBLE and 8 is GONE. When collapsing, index is shown as the number in the
                // label.
                boolean visible = container.getVisibility() == 0;
                container.setVisibility(visible ? 8 : 0);
                toggle.setText(visible ? StringFormatter.format("展开更早动态（", index, "）▾")
                        : "收起更早动态 ▴");
                return;
            }
            case 1: {
                // Toggle the selection state at the given index
                boolean[] selected = (boolean[]) first;
                TextView chip = (TextView) second;
                // index must lie inside the boolean array. Selected chips get white text.
                selected[index] = !selected[index];
                chip.setTextColor(selected[index] ? -1 : -10788746);
                chip.setBackgroundResource(selected[index] ? 2131165337 : 2131165361);
                return;
            }
            case 2: {
                SkillActivity activity = (SkillActivity) first;
                TextView tab = (TextView) second;
                activity.selectTab(tab, index);
                return;
            }
            default: {
                // Store the chosen index and refresh
                int[] state = (int[]) first;
                Runnable runnable = (Runnable) second;
                // The index is written to slot 0 before the runnable runs, so the refresh reads
                // the new value.
                state[0] = index;
                runnable.run();
                return;
            }
        }
    }

    /**
     * Same fields as the other constructor, with the arguments in a different order.
     */
    public ToggleClickListener(KeyEvent.Callback first, TextView second, int index, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.index = index;
    }
}
