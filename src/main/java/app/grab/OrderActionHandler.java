/*
 * Handles taps on the worker's order list: opening an order's detail screen, starting the
 * completion flow, or opening a chat with the order's publisher. For pickup-and-deliver orders,
 * completion goes to the detail screen. Other orders get a dialog with six code inputs that share
 * one InputWatcher. The submit button's ActionClickListener2 receives the inputs, error view,
 * button, order, dialog and a one-element submitted flag.
 */
package app.grab;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.messages.ChatActivity;

import app.click.DialogDismissListener;
import app.order.WorkerOrderListener;
import app.support.ActionClickListener2;
import app.support.InputWatcher;
import app.ui.dispatch.TextStyler;
import app.ui.util.UiHelper;

public final class OrderActionHandler implements WorkerOrderListener {
    /**
     * This value selects the onOrderClick branch; each branch opens DetailActivity with the
     * order's id.
     */
    public final int type;
    public final HallFragment host;

    public OrderActionHandler(HallFragment host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void onOrderClick(Order order) {
        switch (this.type) {
            case 0:

                    Intent intent = new Intent(host.requireContext(), (Class<?>) DetailActivity.class);
                    intent.putExtra("orderId", order.id);
                    host.startActivity(intent);

                return;
            default:

                    Intent intent2 = new Intent(host.requireContext(), (Class<?>) DetailActivity.class);
                    intent2.putExtra("orderId", order.id);
                    host.startActivity(intent2);

                return;
        }
    }

    @Override
    public final void onCompleteClick(Order order) {
        String[] strArr = HallFragment.SORT_KEYS;
        // Orders with the "pickup_deliver" proof mode skip the code dialog; the user is sent to
        // the detail screen, with a tip saying to finish the pickup and delivery steps there.
        if ("pickup_deliver".equals(order.proofMode)) {
            Intent intent = new Intent(host.requireContext(), (Class<?>) DetailActivity.class);
            intent.putExtra("orderId", order.id);
            host.startActivity(intent);
            UiHelper.showErrorTip(host.requireContext(), "请在订单详情完成取件核验与送达留证");
            return;
        }
        Dialog dialog = new Dialog(host.requireContext());
        dialog.setContentView(2131427562);
        Window dw = dialog.getWindow();
        if (dw != null) {
            dw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width dialog sized to its
            // content.
            dw.setLayout(-1, -2);
        }
        EditText[] codeInputs = new EditText[6];
        for (int i = 0; i < 6; i++) {
            // Inputs are looked up by names built from the index, so the layout must define
            // et_code_0 to et_code_5; a missing id leaves a null that makes addTextChangedListener
            // throw below.
            String codeViewId = TextStyler.appendInt("et_code_", i);
            int viewId = host.getResources().getIdentifier(codeViewId, "id", host.requireContext().getPackageName());
            codeInputs[i] = dialog.findViewById(viewId);
        }
        TextView errorView = dialog.findViewById(2131231925);
        TextView submitButton = dialog.findViewById(2131230884);
        View cancelButton = (TextView) dialog.findViewById(2131230885);
        // Held in an array so the submit listener can change the flag in place while the dialog is
        // open.
        boolean[] submitted = {false};
        // One watcher instance is attached to all six inputs, so it sees the whole code array
        // whichever field changes.
        InputWatcher inputWatcher = new InputWatcher(host, errorView, codeInputs, 2);
        for (int i = 0; i < 6; i++) {
            codeInputs[i].addTextChangedListener(inputWatcher);
        }
        cancelButton.setOnClickListener(new DialogDismissListener(dialog, 18));
        submitButton.setOnClickListener(new ActionClickListener2(host, submitted, codeInputs, errorView, submitButton, order, dialog, 2));
        dialog.show();

    }

    @Override
    public final void onContactClick(Order order) {
        String[] strArr = HallFragment.SORT_KEYS;
        // The publisher's openid becomes the chat peer id, so without it no chat is opened; a
        // missing nick falls back to a generic name.
        if (order.publisher == null || order.publisher.openid == null) {
            UiHelper.showErrorTip(host.requireContext(), "用户信息未加载，请稍后再试");
            return;
        }
        Intent intent = new Intent(host.requireContext(), (Class<?>) ChatActivity.class);
        intent.putExtra("peerId", order.publisher.openid);
        intent.putExtra("peerName", order.publisher.nick != null ? order.publisher.nick : "用户");
        intent.putExtra("orderId", order.id);
        host.startActivity(intent);
    }
}
