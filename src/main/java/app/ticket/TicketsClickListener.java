/*
 * Click handler for the ticket list screen; mode picks the action. For the new-ticket case it
 * builds a sheet dialog, ties three type options to a shared index, sets up the order picker, and
 * gives all shared state to the submit button's listener before showing the dialog. typeIdx and
 * picked are one-element arrays, so the listeners made here can change and read the same values.
 */
package app.ticket;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.detail.click.ToggleClickListener;
import app.order.ActionRunnable;
import app.sheet.SheetDialog;
import app.shop.callbacks.ApiCallable;
import app.support.ActionClickListener2;
import app.support.EmojiUtils;

import com.zennerix.app.ui.ticket.TicketsActivity;

/** Clicks on the ticket list screen: 0 closes it, anything else opens the new-ticket dialog. */
public final class TicketsClickListener implements View.OnClickListener {
    public final int mode;
    public final TicketsActivity activity;
    public TicketsClickListener(TicketsActivity activity, int mode) { this.mode = mode; this.activity = activity; }

    @Override public final void onClick(View v) {
        switch (mode) {
        case 0:
            activity.finish();
            break;
        default:
            {
            SheetDialog med = new SheetDialog(activity); final TextView[] bgDlg = new TextView[3];
            View cHolder = LayoutInflater.from(activity).inflate(2131427570, null); med.setContentView(cHolder);
            // Ticket types, matched by index to the three option views
            final String[] dType = {"complaint", "afterSale", "consult"};
            // bgDlg[i] is the option view for dType[i], so the index kept in typeIdx selects both
            // the view and the type name.
            bgDlg[0] = (TextView) cHolder.findViewById(2131232269); bgDlg[1] = (TextView) cHolder.findViewById(2131232268); bgDlg[2] = (TextView) cHolder.findViewById(2131232270);
            cHolder.findViewById(2131231645).setVisibility(View.VISIBLE); cHolder.findViewById(2131231646).setVisibility(View.GONE);
            cHolder.findViewById(2131232264).setVisibility(View.GONE);
            // typeIdx starts at 0, so the first type is chosen at first. refreshType gets the
            // views and the index, is passed to each toggle, and runs once here so the initial
            // state is applied before the dialog shows.
            final int[] typeIdx = {0}; final ActionRunnable refreshType = new ActionRunnable(9, bgDlg, typeIdx);
            for (int qSize = 0; qSize < bgDlg.length; qSize++) bgDlg[qSize].setOnClickListener(new ToggleClickListener(qSize, 3, typeIdx, refreshType)); refreshType.run();
            // Optional linked order, chosen from the user's orders
            final TextView tvPickOrder = (TextView) cHolder.findViewById(2131230945);
            // picked starts as an empty string, and the picker and submit listeners both hold this
            // same array.
            final String[] picked = {""};
            EmojiUtils.setLeftIcon(tvPickOrder, 2131165713, 20);
            // ApiCallable(8) is the fetch task that the picker runs on each click.
            EmojiUtils.setInlineIcon((TextView) cHolder.findViewById(2131230988), 2131165667, 18); ApiCallable orderTask = new ApiCallable(8);
            tvPickOrder.setOnClickListener(new OrderPickClickListener(activity, orderTask, picked, tvPickOrder));
            // The submit listener gets the text input, the dialog root, the type names, both
            // holders and the dialog, so it reads the user's choices when it is clicked.
            cHolder.findViewById(2131230988).setOnClickListener(new ActionClickListener2(activity, (EditText) cHolder.findViewById(2131231169), cHolder, dType, typeIdx, picked, med)); med.show(); }
            break;
        }
    }
}
