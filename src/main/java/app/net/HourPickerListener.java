package app.net;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.zennerix.app.ui.my.SettingsActivity;

/**
 * Picks a whole hour for the quiet-time window. which 0 is the start, 1 the end. The hour goes into
 * the shared one-element holder that the save step reads, and onto the button.
 */
public final class HourPickerListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int[] hour;
    public final Button button;
    public final int which;

    public HourPickerListener(SettingsActivity activity, int[] hour, Button button, int which) {
        this.activity = activity;
        this.hour = hour;
        this.button = button;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        String[] hours = new String[24];
        for (int h = 0; h < 24; h++) {
            hours[h] = SettingsActivity.formatHour(h) + ":00";
        }
        new AlertDialog.Builder(activity)
                .setTitle(which == 0 ? "免打扰开始时间" : "免打扰结束时间")
                .setItems(hours, (dialog, h) -> {
                    hour[0] = h;
                    button.setText(hours[h]);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
