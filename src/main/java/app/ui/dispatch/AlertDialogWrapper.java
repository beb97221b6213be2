package app.ui.dispatch;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's alert dialog, built by DialogBuilder.a(): an appcompat AlertDialog. */
public class AlertDialogWrapper extends AlertDialog {

    public AlertDialogWrapper(Context context) {
        super(context);
    }
}
