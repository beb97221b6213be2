package app.ticket;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.ticket.TicketsActivity;

import app.ui.util.UiHelper;

/**
 * Result of sending a new ticket from the tickets screen: the sheet closes and the list reloads;
 * a failure enables the sheet's submit button again and shows why.
 */
public final class TicketSubmitCallback implements Api.Cb {
    public final TicketsActivity activity;
    public final BottomSheetDialog dialog;
    public final View sheetView;

    public TicketSubmitCallback(TicketsActivity activity, BottomSheetDialog dialog, View sheetView) {
        this.activity = activity;
        this.dialog = dialog;
        this.sheetView = sheetView;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        dialog.dismiss();
        UiHelper.showErrorTip(activity, "工单已提交，客服会尽快处理");
        activity.refreshTickets();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        sheetView.findViewById(2131230988).setEnabled(true);
        UiHelper.showErrorTip(activity, message);
    }
}
