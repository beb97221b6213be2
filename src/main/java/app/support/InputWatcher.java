/*
 * A `TextWatcher` with two roles chosen by `mode`. Mode 0, set up by the list constructor, parses
 * a typed amount. It highlights the preset chips matching that amount and updates the confirm
 * button's text and opacity. The other modes, set up by the array constructor, treat `fields` as a
 * row of single-digit boxes. They move focus to the next empty box and hide an error label
 * whenever the text changes. The `Object`-typed fields hold lists in mode 0 and an `EditText[]`
 * otherwise.
 */
package app.support;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.R;

import java.util.ArrayList;
import java.util.List;

public final class InputWatcher implements TextWatcher {
    public final int mode;
    public final Object fields;
    public final Object values;
    public final TextView view;

    public InputWatcher(ArrayList fields, ArrayList values, TextView view) {
        mode = 0;
        this.fields = fields;
        this.values = values;
        this.view = view;
    }

    public InputWatcher(Object values, TextView view, EditText[] fields, int mode) {
        this.mode = mode;
        this.values = values;
        this.view = view;
        this.fields = fields;
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (mode) {
            case 0: {
                String str = s.toString();
                Double value = null;
                try {
                    // Empty or non-numeric text throws here and is ignored, leaving `value` null.
                    // Parsed amounts of 0 or less, or above 99999, also leave it null.
                    double safeMinimum = Double.parseDouble(str);
                    if (safeMinimum > 0 && safeMinimum <= 99999) value = safeMinimum;
                } catch (Exception e) { /* ignore */ }
                // `fields` and `values` are parallel lists. Each chip `TextView` at index i is
                // compared with the `Double` at the same index.
                for (int i = 0; i < ((List<?>) fields).size(); i++) {
                    // A tolerance of 0.001 absorbs floating-point error, so typing "10" matches a
                    // preset of 10.0.
                    boolean on = value != null && Math.abs(value - (Double) ((List<?>) values).get(i)) < 0.001;
                    TextView tv = (TextView) ((List<?>) fields).get(i);
                    tv.setTextColor(Color.parseColor(on ? "#00C49A" : "#5B6076"));
                    tv.setBackgroundResource(on ? R.drawable.danger_border_on : 2131165402);
                    tv.setTypeface(null, on ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
                }
                // The button needs at least 1.0. "0.5" passes the range check and can still light
                // a chip, but it shows the "enter a valid amount" prompt.
                boolean valid = value != null && value >= 1.0;
                view.setText(valid ? "改价 ¥" + DialogUtils.formatPrice(value) + " 并继续" : "请输入有效金额");
                // The button is dimmed to 0.45 opacity while the amount is invalid.
                view.setAlpha(valid ? 1f : 0.45f);
                break;
            }
            case 1:
                // Auto-advance focus to next digit
                if (s.length() == 1) {
                    // Finds the first filled box whose next box is empty and focuses that next
                    // box. For example, with boxes 0 to 2 filled, focus goes to box 3. Because `i
                    // + 1` reaches index 5, the array needs at least six boxes.
                    for (int i = 0; i < 5; i++) {
                        if (((EditText[])fields)[i].getText().length() == 1
                            && ((EditText[])fields)[i+1].getText().length() == 0) {
                            ((EditText[])fields)[i+1].requestFocus();
                            break;
                        }
                    }
                }
                break;
            case 2:
                // Auto-advance focus to next digit
                if (s.length() == 1) {
                    for (int i = 0; i < 5; i++) {
                        if (((EditText[])fields)[i].getText().length() == 1
                            && ((EditText[])fields)[i+1].getText().length() == 0) {
                            ((EditText[])fields)[i+1].requestFocus();
                            break;
                        }
                    }
                }
                break;
            default:
                // Auto-advance focus to next digit
                if (s.length() == 1) {
                    for (int i = 0; i < 5; i++) {
                        if (((EditText[])fields)[i].getText().length() == 1
                            && ((EditText[])fields)[i+1].getText().length() == 0) {
                            ((EditText[])fields)[i+1].requestFocus();
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                // In mode 0, `view` is the confirm button, which `afterTextChanged` manages, so it
                // is left alone here.
                break;
            case 1:
            case 2:
                ((TextView)view).setVisibility(View.GONE);
                break;
            default:
                ((TextView)view).setVisibility(View.GONE);
                break;
        }
    }
}
