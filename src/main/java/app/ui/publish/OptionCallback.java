/*
 * Maps an option-sheet position to a publish-screen field and refreshes its label; the position is
 * cast to Integer and must be a valid index into the kind's array. Type, area and
 * immediate-service choices end in markDirty, while the date branches return before reaching it.
 */
package app.ui.publish;

import android.app.DatePickerDialog;
import android.view.View;

import com.zennerix.app.model.Category;
import com.zennerix.app.ui.publish.PublishActivity;

import java.util.Calendar;
import java.util.function.Consumer;

/**
 * The row picked in one of the publish screen's option sheets, by kind: 0 the item type, 1 the
 * house area, 2 the service time (0 at once, 1 today, 2 tomorrow, 3 another date; a date then
 * opens the time picker).
 */
public final class OptionCallback implements Consumer<Object> {
    public final PublishActivity activity;
    public final int kind;

    public OptionCallback(PublishActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void accept(Object position) {
        PublishActivity a = activity;
        int index = (Integer) position;
        switch (kind) {
            case 0:
                a.goodsType = PublishActivity.MATERIAL_CATEGORIES[index];
                // The label view may be null, and the stored value is still updated.
                if (a.goodsTypeText != null) a.goodsTypeText.setText(a.goodsType);
                break;
            case 1:
                a.houseArea = Category.HOUSE_AREA_TIERS[index];
                if (a.houseAreaText != null) a.houseAreaText.setText(a.houseArea);
                break;
            default:
                // Index 0 hides the date row and marks the service immediate, then breaks out to
                // markDirty.
                if (index == 0) {
                    a.immediateService = true;
                    a.dateSection.setVisibility(View.GONE);
                    a.refreshTimeText();
                    break;
                }
                Calendar day = Calendar.getInstance();
                if (index < 3) {
                    // Shifts today by index - 1 days: 1 adds 0 (today), 2 adds 1 (tomorrow).
                    day.add(Calendar.DAY_OF_MONTH, index - 1);
                    a.appointmentDate = day;
                    a.showTimePicker();
                    return;
                }
                DatePickerDialog picker = new DatePickerDialog(a, (view, year, month, dayOfMonth) -> {
                    Calendar chosen = Calendar.getInstance();
                    chosen.set(year, month, dayOfMonth);
                    a.appointmentDate = chosen;
                    a.showTimePicker();
                }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                // The picker starts on today and forbids earlier dates, since day still holds the
                // current time here.
                picker.getDatePicker().setMinDate(day.getTimeInMillis());
                picker.show();
                return;
        }
        a.markDirty();
    }
}
