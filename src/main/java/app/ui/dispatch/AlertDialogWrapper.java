package app.ui.dispatch;

import android.content.Context;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/** The app's alert dialog, built by DialogBuilder.create(): an appcompat AlertDialog. */
public class AlertDialogWrapper extends AlertDialog {
    /** The item list ListDialogParams shows as the dialog's view; getListView returns it as AlertDialog's own list. */
    public ListView itemList;

    @Override
    public ListView getListView() {
        return itemList != null ? itemList : super.getListView();
    }

    public AlertDialogWrapper(Context context) {
        super(context);
    }
}
