package app.drawable;

import android.view.View;
import android.widget.CompoundButton;

/** A settings row with a switch: the row view and the switch whose state is read on save. */
public final class SwitchRow {
    public final View row;
    public final CompoundButton toggle;

    public SwitchRow(View row, CompoundButton toggle) {
        this.row = row;
        this.toggle = toggle;
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }
}
