package app.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.support.ValueCallback;

/**
 * "改价并继续" in the publish price dialog (kind 2): takes the typed amount when it is valid
 * (1 to 99999, as InputWatcher shows it), closes the dialog and hands the amount on.
 */
public final class ValueClickListener implements View.OnClickListener {
    public final EditText input;
    public final Dialog dialog;
    public final ValueCallback callback;
    public final int kind;

    public ValueClickListener(EditText input, Dialog dialog, ValueCallback callback, int kind) {
        this.input = input;
        this.dialog = dialog;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        double value;
        try {
            value = Double.parseDouble(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (!(value >= 1.0 && value <= 99999)) return;
        dialog.dismiss();
        callback.onValue(value);
    }
}
