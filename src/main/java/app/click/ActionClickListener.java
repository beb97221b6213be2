/*
 * Routes five unrelated click behaviours through one View.OnClickListener. Each constructor fixes
 * actionType at a value from 0 to 4 and stores its arguments in the generic Object slots plus
 * statusView. onClick then casts those slots back according to that type. Each constructor puts
 * its values in different slots, so a constructor and its matching case must be changed together.
 * Only case 0 finishes its work synchronously; cases 1 to 4 start an Api.run request or
 * DetailActivity.submitCompletion and leave the outcome to the callback object they pass along.
 */
package app.click;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.support.OrderCallback;
import app.support.CodeVerifier;
import app.support.OrderRequest;
import app.support.CodeVerifyCallback;
import app.support.PaymentCallable;
import app.support.PayCallback;
import app.action.TicketSubmitTask;
import app.detail.click.CodeCheckCallback;
import app.detail.click.CompletionCallback;
import app.detail.click.OrderTicketSubmitCallback;
import app.ui.dispatch.TextStyler;

import app.sheet.SheetDialog;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Generic argument slots whose meaning depends on actionType; for example, primary holds the
     * flag array in case 0 but the Order in case 2.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
    public final Object extra;
    /**
     * The only typed slot. Cases 1 and 4 write validation errors into it, while cases 2 and 3
     * disable it and show a progress text in it.
     */
    public final TextView statusView;
    /**
     * Set only by the constructors, to 0 through 4, so the default branch of onClick runs only for
     * type 4.
     */
    public final int actionType;

    public ActionClickListener(boolean[] flags, View panel, EditText inputField,
                               TextView descView, TextView statusLabel, String name) {
        this.actionType = 0;
        this.primary = flags;
        this.secondary = panel;
        this.tertiary = inputField;
        this.statusView = descView;
        this.quaternary = statusLabel;
        this.extra = name;
    }

    /**
     * In this arrangement the confirm button goes to quaternary and the error view to statusView.
     */
    public ActionClickListener(EditText[] inputs, TextView errorView, TextView confirmBtn,
                               CodeVerifier act, Dialog dlg, Runnable errCb) {
        this.actionType = 1;
        this.primary = inputs;
        this.statusView = errorView;
        this.quaternary = confirmBtn;
        this.secondary = act;
        this.tertiary = dlg;
        this.extra = errCb;
    }

    public ActionClickListener(Activity ctx, TextView root, Order ord,
                               OrderCallback cb, SheetDialog sheet, String channel) {
        this.actionType = 2;
        this.statusView = root;
        this.primary = ord;
        this.secondary = ctx;
        this.tertiary = sheet;
        this.quaternary = cb;
        this.extra = channel;
    }

    public ActionClickListener(DetailActivity activity, EditText input, TextView errorView,
                               int[] items, ArrayList sizes, Dialog dlg) {
        this.actionType = 3;
        this.primary = activity;
        this.tertiary = input;
        this.statusView = errorView;
        this.secondary = items;
        this.quaternary = sizes;
        this.extra = dlg;
    }

    public ActionClickListener(Dialog dlg, TextView errLabel, TextView btn1,
                               DetailActivity activity, EditText[] fields, boolean[] phase) {
        this.actionType = 4;
        this.secondary = activity;
        this.primary = phase;
        this.tertiary = fields;
        this.statusView = errLabel;
        this.quaternary = btn1;
        this.extra = dlg;
    }

    @Override
    public void onClick(View v) {
        switch (actionType) {
            case 0: {
                boolean[] up = (boolean[]) primary;
                View up1 = (View) secondary;
                EditText et = (EditText) tertiary;
                TextView tv = (TextView) quaternary;
                String n = (String) extra;
                // The shared flag survives across clicks. True means SMS-code login: the code
                // field's row (with its send button) shown, password section hidden; the switch
                // and the hint then name the other mode.
                up[0] = !up[0];
                up1.setVisibility(up[0] ? View.GONE : View.VISIBLE);
                ((View) et.getParent()).setVisibility(up[0] ? View.VISIBLE : View.GONE);
                statusView.setText(up[0] ? "用密码登录" : "用验证码登录");
                tv.setText(n + "端账号独立，请使用" + n + "端账号登录，" +
                        (up[0] ? "密码登录仅限已设置过密码的账号。"
                                : TextStyler.concat("未注册用验证码登录将自动创建", n, "端账号。")));
                break;
            }
            // Joins the trimmed text of every cell and requires the whole result to be exactly six
            // ASCII digits. For example, cells holding 1, 2, 3, 4, 5 and one empty cell give
            // "12345", so only the error text is shown.
            case 1: {
                EditText[] cells = (EditText[]) primary;
                TextView err = (TextView) quaternary;
                CodeVerifier act1 = (CodeVerifier) secondary;
                Dialog d1 = (Dialog) tertiary;
                Runnable resume = (Runnable) extra;
                StringBuilder sc = new StringBuilder();
                for (EditText cc : cells) sc.append(cc.getText().toString().trim());
                String c = sc.toString();
                if (!c.matches("\\d{6}")) {
                    statusView.setText("请输入 6 位数字");
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    ((TextView) quaternary).setEnabled(false);
                    Api.run(new OrderRequest(0, act1, c), new CodeVerifyCallback(d1, resume,
                            err, statusView));
                }
                break;
            }
            case 2: {
                Order order = (Order) primary;
                Activity ctx = (Activity) secondary;
                SheetDialog sheet = (SheetDialog) tertiary;
                OrderCallback cb = (OrderCallback) quaternary;
                String channel = (String) extra;
                ((TextView) statusView).setEnabled(false);
                ((TextView) statusView).setClickable(false);
                ((TextView) statusView).setText("支付处理中…");
                // A fresh random 32-character hex token on every tap (a UUID's 36 characters minus
                // its four dashes), sent to PaymentCallable together with the order.
                String clientN = UUID.randomUUID().toString().replace("-", "");
                Api.run(new PaymentCallable(order, clientN, 0),
                        new PayCallback(ctx, statusView, order, cb, sheet, channel));
                break;
            }
            case 3: {
                DetailActivity act = (DetailActivity) primary;
                EditText e = (EditText) tertiary;
                int[] ms = (int[]) secondary;
                List snapSizes = (List) quaternary;
                Dialog dlg = (Dialog) extra;
                // The ticket text is sent trimmed, with no length or format check here, so an
                // empty string goes out as is.
                String tk = e.getText().toString().trim();
                statusView.setEnabled(false);
                statusView.setText("提交中…");
                Api.run(new TicketSubmitTask(act, ms, snapSizes, tk, 1),
                        new OrderTicketSubmitCallback(act, dlg, statusView));
                break;
            }
            default: {
                DetailActivity host3 = (DetailActivity) secondary;
                boolean[] phase = (boolean[]) primary;
                EditText[] fields = (EditText[]) tertiary;
                TextView tvSubmit = (TextView) quaternary;
                Dialog dlgCode = (Dialog) extra;
                // phase[0] false means the six-digit completion code must be checked first.
                // CodeCheckCallback receives the same phase array, so any change it makes to
                // phase[0] is seen by the next click.
                if (!phase[0]) {
                    StringBuilder sb = new StringBuilder();
                    for (EditText f : fields) sb.append(f.getText().toString().trim());
                    String code = sb.toString();
                    if (!code.matches("\\d{6}")) {
                        statusView.setText("请输入 6 位数字完成码");
                        statusView.setVisibility(View.VISIBLE);
                    } else {
                        tvSubmit.setEnabled(false);
                        Api.run(new OrderRequest(host3, code, 5),
                                new CodeCheckCallback(host3, phase, fields,
                                        tvSubmit, statusView));
                    }
                } else {
                    // With phase[0] true the code check is skipped and the completion is submitted
                    // through the activity, with the dialog, views and phase array handed to
                    // CompletionCallback.
                    tvSubmit.setEnabled(false);
                    tvSubmit.setText("提交中…");
                    host3.submitCompletion(new CompletionCallback(dlgCode, tvSubmit, statusView,
                            host3, fields, phase));
                }
                break;
            }
        }
    }
}
