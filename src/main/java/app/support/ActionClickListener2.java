/*
 * Acts as one click listener for several sheets and dialogs. Each constructor stores a kind and
 * fills the untyped slots, and onClick casts those slots back according to that kind and runs the
 * matching action. Kind 0 sends a note built from a chosen option plus free text. Kind 1 checks
 * and submits an invoice request. Kinds 2 and 3 send either a six-digit code or a plain order call
 * for two different list screens. Any other kind submits a support ticket. Each sending branch
 * checks its input first, disables its button, and then passes a task and a callback to Api.run.
 */
package app.support;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.ticket.TicketsActivity;

import app.action.TicketSubmitTask;
import app.detail.click.DetailResultCallback;
import app.detail.click.InvoiceCallback;
import app.detail.click.ReportSubmitCallback;
import app.grab.CodeSubmitCallback;
import app.grab.OrderCallable;
import app.grab.HallFragment;
import app.grab.PinCallback;
import app.order.OrderListFragment;
import app.order.PinSubmitCallback;
import app.ticket.TicketSubmitCallback;
import app.ui.dispatch.ProgressReporter;
import app.ui.util.UiHelper;

import java.util.concurrent.Callable;

/**
 * Which object sits in each field depends on kind, and onClick must cast the fields back using the
 * same mapping that the chosen constructor used.
 */
public final class ActionClickListener2 implements View.OnClickListener {

    // selects which click action onClick performs
    public final int kind;

    public final Object target;
    public final Object holder;
    public final Object[] values;
    public final TextView input;
    public final View view;
    public final Object model;
    public final Object extra;

    /**
     * Kind 1: target is the activity, input is the invoice title field, values[0] is the invoice
     * type key and holder is the tax-number field. view is the submit button, model is the sheet
     * and extra is a LinearLayout that is handed to the callback.
     */
    public ActionClickListener2(
            final DetailActivity target,
            final EditText input,
            final String[] values,
            final EditText holder,
            final TextView view,
            final BottomSheetDialog model,
            final LinearLayout extra
    ) {
        this.kind = 1;
        this.target = target;
        this.holder = holder;
        this.input = input;
        this.values = values;
        this.view = view;
        this.model = model;
        this.extra = extra;
    }

    /**
     * The kind argument must match the type of target: 2 for a HallFragment and 3 for an
     * OrderListFragment, because onClick casts target by kind. holder[0] chooses between code
     * entry and the plain order call, and values holds the code digit fields.
     */
    public ActionClickListener2(
            final Fragment target,
            final boolean[] holder,
            final EditText[] values,
            final TextView view,
            final TextView input,
            final Order model,
            final Dialog extra,
            final int kind
    ) {
        this.kind = kind;
        this.target = target;
        this.holder = holder;
        this.values = values;
        this.view = view;
        this.input = input;
        this.model = model;
        this.extra = extra;
    }

    public ActionClickListener2(
            final TicketsActivity target,
            final EditText input,
            final View view,
            final String[] values,
            final int[] holder,
            final String[] extra,
            final BottomSheetDialog model
    ) {
        this.kind = 4;
        // The activity goes into holder and the int array into target, because those are the slots
        // the default branch of onClick reads them from.
        this.holder = target;
        this.input = input;
        this.view = view;
        this.values = values;
        this.target = holder;
        this.extra = extra;
        this.model = model;
    }

    /**
     * Kind 0: target[0] is the index of the chosen option in values, or a negative number when
     * nothing is chosen. holder supplies the activity through its activity field, and extra serves
     * as the Context for the progress reporter.
     */
    public ActionClickListener2(
            final int[] target,
            final DetailResultCallback holder,
            final String[] values,
            final EditText input,
            final TextView view,
            final BackDismissDialog model,
            final DetailActivity extra
    ) {
        this.kind = 0;
        this.target = target;
        this.holder = holder;
        this.values = values;
        this.input = input;
        this.view = view;
        this.model = model;
        this.extra = extra;
    }

    @Override
    public final void onClick(final View v) {
        // Any kind outside 0 to 3 falls through to the ticket branch, so in that case the slots
        // must hold the ticket objects.
        final int kind = this.kind;
        final View view = this.view;
        final Object model = this.model;
        final Object extra = this.extra;
        final Object target = this.target;
        final Object[] values = this.values;
        final TextView input = this.input;
        final Object holder = this.holder;
        switch (kind) {
            case 0: {
                final int[] indexes = (int[]) target;
                final DetailResultCallback callback = (DetailResultCallback) holder;
                final String[] values1 = (String[]) values;
                final EditText text = (EditText) input;
                final TextView button = (TextView) view;
                final BottomSheetDialog dialog = (BottomSheetDialog) model;
                final Context context = (Context) extra;

                // A negative index ends the click, and so does a null callback; in either case
                // nothing is disabled or sent.
                if (indexes[0] >= 0) {
                    if (callback != null) {
                        // Example: values {"A", "B"}, index 1 and text "  late  " give the note "B
                        // late". An empty text gives "B " with a trailing space.
                        final String note = values1[indexes[0]] + " " + text.getText().toString().trim();
                        // A disabled view ignores taps, so a second tap does nothing from here on.
                        button.setEnabled(false);
                        final ProgressReporter reporter = new ProgressReporter(
                                dialog,
                                button,
                                context,
                                9,
                                0
                        );
                        final DetailActivity activity = callback.activity;
                        final String address = activity.address;
                        // The request needs the activity's address. While the address is null or
                        // empty, the reporter shows an "order is loading, please try again later"
                        // failure instead of calling Api.run.
                        if (address != null && !address.isEmpty()) {
                            Api.run(new OrderRequest(activity, note, 0), new ReportSubmitCallback(activity, reporter));
                        } else {
                            reporter.showFailure("订单加载中，请稍候再试");
                        }
                    }
                }
                return;
            }
            case 1: {
                final DetailActivity activity = (DetailActivity) target;
                final EditText text = (EditText) input;
                final String[] values0 = (String[]) values;
                final EditText value = (EditText) holder;
                final TextView button = (TextView) view;
                final BottomSheetDialog dialog = (BottomSheetDialog) model;
                final LinearLayout list = (LinearLayout) extra;
                final String title = text.getText().toString().trim();
                String message;
                // The checks run in order: an empty title is reported first, then a company
                // invoice that has no taxpayer number. Each failure only shows a toast and leaves
                // the button enabled.
                if (title.isEmpty()) {
                    message = "请填写发票抬头";
                } else if ("company".equals(values0[0]) && value.getText().toString().trim().isEmpty()) {
                    message = "企业发票需填写纳税人识别号";
                } else {
                    button.setEnabled(false);
                    button.setText("提交中…");
                    // The task receives the tax-number EditText itself rather than its text. The
                    // callback receives the sheet, the LinearLayout and the button.
                    Api.run(new ApiCallTask(activity, title, value, 4), new InvoiceCallback(activity, dialog, list, button));
                    return;
                }
                activity.showToast(message);
                return;
            }
            case 2: {
                final HallFragment fragment = (HallFragment) target;
                final boolean[] flags = (boolean[]) holder;
                final EditText[] inputs = (EditText[]) values;
                final TextView view1 = (TextView) view;
                final Order order = (Order) model;
                final Dialog dialog = (Dialog) extra;
                final String[] values1 = HallFragment.SORT_KEYS;
                Callable callable;
                Api.Cb callback;
                // When flags[0] is false, the code fields are in use. The same array is handed to
                // the callbacks, so its first element is state shared between this listener and
                // them.
                if (!flags[0]) {
                    final StringBuilder builder = new StringBuilder();
                    final EditText[] set = inputs;
                    for (final EditText value : set) {
                        builder.append(value.getText().toString().trim());
                    }
                    final String text = builder.toString();
                    // Each box is trimmed and the results are joined, so boxes "1" to "6" give
                    // "123456". An empty box leaves only five characters, the ASCII-digit pattern
                    // fails, and the hint appears in view1 without any request being sent.
                    if (!text.matches("\\d{6}")) {
                        view1.setText("请输入 6 位数字完成码");
                        view1.setVisibility(View.VISIBLE);
                        return;
                    }
                    // On this path only the button is disabled; its label changes only on the
                    // flag-set path below.
                    input.setEnabled(false);
                    callable = new PaymentCallable(order, text, 1);
                    callback = new PinCallback(fragment, flags, inputs, input, view1);
                } else {
                    input.setEnabled(false);
                    input.setText("提交中…");
                    // When flags[0] is set, the code fields are neither read nor checked.
                    callable = new OrderCallable(order, 0);
                    callback = new CodeSubmitCallback(fragment, dialog, input, flags, inputs, view1);
                }
                Api.run(callable, callback);
                return;
            }
            case 3: {
                final OrderListFragment fragment = (OrderListFragment) target;
                final boolean[] flags = (boolean[]) holder;
                final EditText[] inputs = (EditText[]) values;
                final TextView view1 = (TextView) view;
                final Order order = (Order) model;
                final Dialog dialog = (Dialog) extra;
                Callable callable;
                Api.Cb callback;
                // This follows the same flow as kind 2, except that the code goes to
                // PaymentCallable with 2 instead of 1 and the app.order callbacks are used.
                if (!flags[0]) {
                    final StringBuilder builder = new StringBuilder();
                    final EditText[] set = inputs;
                    for (final EditText value : set) {
                        builder.append(value.getText().toString().trim());
                    }
                    final String text = builder.toString();
                    if (!text.matches("\\d{6}")) {
                        view1.setText("请输入 6 位数字完成码");
                        view1.setVisibility(View.VISIBLE);
                        return;
                    }
                    input.setEnabled(false);
                    callable = new PaymentCallable(order, text, 2);
                    callback = new PinSubmitCallback(flags, inputs, input, view1);
                } else {
                    if (order.settlement == null) {
                        final Double reward = order.reward;
                        if (reward != null && order.fee == null) {
                            // result is not used
                            Math.max(0.1, Math.round(reward.doubleValue()) / 10.0);
                        }
                    }
                    input.setEnabled(false);
                    input.setText("提交中…");
                    callable = new OrderCallable(order, 1);
                    callback = new app.order.CodeSubmitCallback(fragment, dialog, input, flags, inputs, view1);
                }
                Api.run(callable, callback);
                return;
            }
            default: {
                final TicketsActivity activity = (TicketsActivity) holder;
                final EditText text = (EditText) input;
                final String[] values0 = (String[]) values;
                final int[] values1 = (int[]) target;
                final String[] values21 = (String[]) extra;
                final BottomSheetDialog dialog = (BottomSheetDialog) model;
                final String desc = text.getText().toString().trim();
                // An empty description shows an error tip and sends nothing. Otherwise, one child
                // of view, found by its resource id, is disabled before the ticket task runs.
                if (desc.isEmpty()) {
                    UiHelper.showErrorTip(activity, "请描述你遇到的问题");
                } else {
                    view.findViewById(2131230988).setEnabled(false);
                    Api.run(
                            new TicketSubmitTask(values0, values1, values21, desc, 3),
                            new TicketSubmitCallback(activity, dialog, view)
                    );
                }
                return;
            }
        }
    }
}
