/*
 * Confirm-button listener for a text-input dialog that hands the entered value to a consumer. Kind
 * 0 passes the trimmed text, and kind 1 parses it as a double first. The two constructors differ
 * only in parameter order, and that order is what sets the kind.
 */
package app.support;

import android.view.View;
import android.widget.EditText;

import app.sheet.SheetDialog;

import app.ui.dispatch.DialogHost;

import java.util.function.Consumer;

public final class InputDialogClickListener implements View.OnClickListener {

    public final int kind;

    public final Consumer consumer;
    public final SheetDialog dialog;
    public final EditText input;

    public InputDialogClickListener(
            final BackDismissDialog dialog,
            final Consumer consumer,
            final EditText input
    ) {
        this.kind = 0;
        this.dialog = dialog;
        this.consumer = consumer;
        this.input = input;
    }

    public InputDialogClickListener(
            final EditText input,
            final BackDismissDialog dialog,
            final Consumer consumer
    ) {
        this.kind = 1;
        this.input = input;
        this.dialog = dialog;
        this.consumer = consumer;
    }

    @Override
    public final void onClick(final View v) {
        final int kind = this.kind;
        final Consumer consumer = this.consumer;
        final DialogHost dialog = this.dialog;
        final EditText input = this.input;
        switch (kind) {
            case 0: {
                // The dialog is dismissed before the consumer is called, on both paths.
                dialog.dismiss();
                consumer.accept(input.getText().toString().trim());
                return;
            }
            default: {
                final double value;
                try {
                    // parseDouble accepts forms such as "3.5", "1e2" and "NaN". Empty or
                    // non-numeric text throws, and the listener then returns with the dialog still
                    // open and the consumer not called.
                    value = Double.parseDouble(input.getText().toString().trim());
                } catch (final Exception e) {
                    // not a number: keep the dialog open
                    return;
                }
                dialog.dismiss();
                consumer.accept(value);
                return;
            }
        }
    }
}
