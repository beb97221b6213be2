package app.grab;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Styles the two labels of the hall's switch pill once it is sized: the label at index selected is
 * green and bold, the other grey and normal.
 */
public final class HintTextBinder implements Runnable {
    public final TextView left;
    public final TextView right;
    public final int selected;

    public HintTextBinder(TextView left, TextView right, int selected) {
        this.left = left;
        this.right = right;
        this.selected = selected;
    }

    @Override
    public void run() {
        left.setTextColor(selected == 0 ? 0xFF009E7E : 0xFF767E94);
        right.setTextColor(selected == 0 ? 0xFF767E94 : 0xFF009E7E);
        left.setTypeface(Typeface.DEFAULT, selected == 0 ? Typeface.BOLD : Typeface.NORMAL);
        right.setTypeface(Typeface.DEFAULT, selected == 0 ? Typeface.NORMAL : Typeface.BOLD);
    }
}
