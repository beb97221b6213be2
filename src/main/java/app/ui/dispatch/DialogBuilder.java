package app.ui.dispatch;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds an AlertDialogWrapper: the setters fill params, a() creates the dialog from them and
 * show() creates and shows it. e, g and i are the short names of the button and view setters.
 */
public class DialogBuilder {
    public final Context context;
    public final DialogParams params;

    public DialogBuilder(Context context) {
        this(context, new DialogParams());
    }

    public DialogBuilder(Context context, DialogParams params) {
        this.context = context;
        this.params = params;
    }

    public DialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        params.message = message;
        return this;
    }

    public DialogBuilder setView(View view) {
        params.view = view;
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveText = text;
        params.positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.negativeText = text;
        params.negativeListener = listener;
        return this;
    }

    /** Creates the dialog, not yet shown. */
    public AlertDialogWrapper create() {
        AlertDialogWrapper dialog = new AlertDialogWrapper(context);
        params.apply(dialog);
        return dialog;
    }

    public AlertDialogWrapper show() {
        AlertDialogWrapper dialog = create();
        dialog.show();
        return dialog;
    }
}
