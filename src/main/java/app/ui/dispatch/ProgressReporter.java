package app.ui.dispatch;

import android.content.Context;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.util.UiHelper;

/**
 * The sheet, its submit button and the context of a request started from a sheet; kind and step
 * say which sheet (kind 9 the report sheet). dismiss() closes the sheet once the request is
 * done; showFailure(message) reports a failure.
 */
public final class ProgressReporter {
    public final BottomSheetDialog dialog;
    public final TextView button;
    public final Context context;
    public final int kind;
    public final int step;

    public ProgressReporter(BottomSheetDialog dialog, TextView button, Context context, int kind, int step) {
        this.dialog = dialog;
        this.button = button;
        this.context = context;
        this.kind = kind;
        this.step = step;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** The request failed or cannot start yet: the message is shown and the button works again. */
    public void showFailure(String message) {
        button.setEnabled(true);
        UiHelper.showErrorTip(context, message);
    }
}
