package app.ui.information;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.zennerix.app.ui.information.InformationServiceActivity;

import app.click.ClickDispatcher;
import app.ui.dispatch.AlertDialogWrapper;

/**
 * Once the purchase notice shows, its confirm button is taken over: it proceeds only with the
 * agreement ticked (ClickDispatcher kind 7), and otherwise leaves the dialog open.
 */
public final class ConsentShowListener implements DialogInterface.OnShowListener {
    public final InformationServiceActivity activity;
    public final AlertDialogWrapper dialog;
    public final CheckBox agreeBox;

    public ConsentShowListener(InformationServiceActivity activity, AlertDialogWrapper dialog, CheckBox agreeBox) {
        this.activity = activity;
        this.dialog = dialog;
        this.agreeBox = agreeBox;
    }

    @Override
    public void onShow(DialogInterface d) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new ClickDispatcher(activity, activity.selectedTier, agreeBox, dialog, 7));
    }
}
