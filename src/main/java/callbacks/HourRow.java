/*
 * Plain holder pairing the two time inputs of one row.
 */
package callbacks;

import android.widget.EditText;

/** 门店营业时间的一行：开始和结束时间输入框。 */
public final class HourRow {
    public EditText startInput;
    public EditText endInput;
}
