/*
 * Reacts to clicks on a worker's order cards. A card click opens DetailActivity with the order id.
 * A contact click opens ChatActivity with the publisher, but only once the publisher's openid is
 * loaded. A complete click first checks that the order has the proof photos its proof mode needs.
 * If any are missing, it explains what is needed and opens the detail page for upload. Otherwise
 * it either hands off to the host's delivery-code input or shows a six-field completion-code
 * dialog.
 */
package app.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.click.DialogDismissListener;
import app.support.ActionClickListener2;
import app.support.DialogUtils;
import app.support.InputWatcher;
import app.ui.dispatch.TextStyler;
import app.ui.util.UiHelper;
import com.zennerix.app.R;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.messages.ChatActivity;

import java.util.List;

public final class OrderActionHandler implements WorkerOrderListener {
    public final OrderListFragment host;

    public OrderActionHandler(OrderListFragment host) {
        this.host = host;
    }

    @Override
    public final void onOrderClick(Order order) {
        OrderListFragment host = this.host;
        Intent intent = new Intent(host.requireContext(), DetailActivity.class);
        intent.putExtra("orderId", order.id);
        host.startActivity(intent);
    }

    @Override
    public final void onContactClick(Order order) {
        OrderListFragment host = this.host;
        if (order.publisher != null && order.publisher.openid != null) {
            Intent intent = new Intent(host.requireContext(), ChatActivity.class);
            intent.putExtra("peerId", order.publisher.openid);
            // A missing nickname falls back to a generic "user" label.
            intent.putExtra("peerName", order.publisher.nick != null ? order.publisher.nick : "用户");
            intent.putExtra("orderId", order.id);
            host.startActivity(intent);
        } else {
            UiHelper.showErrorTip(host.requireContext(), "用户信息未加载，请稍后再试");
        }
    }

    @Override
    public final void onCompleteClick(Order order) {
        int i = 0;
        OrderListFragment host = this.host;
        OrderListFragment fragment;
        Context context;
        String msg;
        // The "pickup_deliver" mode needs at least one pickup photo and one delivery photo, and
        // pickup is checked first. Every other mode needs at least one done photo. A null list
        // counts as empty.
        if ("pickup_deliver".equals(order.proofMode)) {
            List<String> pickupPhotos = order.pickupPhotos;
            if (pickupPhotos == null || pickupPhotos.isEmpty()) {
                fragment = host;
                context = fragment.requireContext();
                msg = "当前服务需要至少 1 张取件照片和 1 张送达照片才能提交完工。\n\n正在为你跳转到订单详情页上传照片。";
                String title = "请先上传取件留证照片";
                DialogUtils.showInfoDialog(context, "📷", title, msg);
                // After explaining what is missing, the detail page opens so the worker can
                // upload, and the method returns without any submission.
                host.openDetailForUpload(order);
                return;
            }
            List<String> deliverPhotos = order.deliverPhotos;
            if (deliverPhotos == null || deliverPhotos.isEmpty()) {
                fragment = host;
                context = fragment.requireContext();
                msg = "当前服务需要至少 1 张取件照片和 1 张送达照片才能提交完工。\n\n正在为你跳转到订单详情页上传照片。";
                String title = "请先上传送达留证照片";
                DialogUtils.showInfoDialog(context, "📷", title, msg);
                host.openDetailForUpload(order);
                return;
            }
        } else {
            List<String> donePhotos = order.donePhotos;
            if (donePhotos == null || donePhotos.isEmpty()) {
                fragment = host;
                context = fragment.requireContext();
                msg = "提交完工需要至少 1 张现场完工照片作为留证。\n\n正在为你跳转到订单详情页上传照片。";
                String title = "请先上传完工留证照片";
                DialogUtils.showInfoDialog(context, "📷", title, msg);
                host.openDetailForUpload(order);
                return;
            }
        }
        // A required delivery code in pickup_deliver mode goes through showDeliverCodeInput instead
        // of the six-field dialog below.
        if ("pickup_deliver".equals(order.proofMode) && order.deliverCodeRequired) {
            host.showDeliverCodeInput(order);
        } else {
            final Dialog dialog = new Dialog(host.requireContext());
            dialog.setContentView(R.layout.dialog_complete_code);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent background lets the layout's own shape show. The layout values are
                // MATCH_PARENT width and WRAP_CONTENT height.
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(-1, -2);
            }
            final EditText[] editTextArr = new EditText[6];
            for (int i3 = 0; i3 < 6; i3++) {
                // Each of the six fields is looked up by a resource name built by
                // TextStyler.format from "et_code_" and the index 0 to 5.
                int identifier = host.getResources().getIdentifier(
                    TextStyler.format("et_code_", i3),
                    "id",
                    host.requireContext().getPackageName()
                );
                editTextArr[i3] = dialog.findViewById(identifier);
            }
            TextView messageView = dialog.findViewById(R.id.tv_code_msg);
            final TextView confirmButton = dialog.findViewById(R.id.btn_submit_complete);
            TextView cancelButton = dialog.findViewById(R.id.btn_cancel);
            // A one-element array, so the click listener and CodeSubmitCallback can read and reset
            // the same completion state.
            final boolean[] codeComplete = {false};
            // A single watcher instance is attached to all six fields, so it sees edits in any of
            // them together with the shared messageView.
            InputWatcher watcher = new InputWatcher(host, messageView, editTextArr, 3);
            while (i < 6) {
                editTextArr[i].addTextChangedListener(watcher);
                i++;
            }
            cancelButton.setOnClickListener(new DialogDismissListener(dialog, 20));
            // The confirm listener gets the fields, flag, message view, button, order and dialog.
            // Submission and its result handling run from that listener, not here.
            confirmButton.setOnClickListener(new ActionClickListener2(host, codeComplete, editTextArr, messageView, confirmButton, order, dialog, 3));
            dialog.show();
        }
    }
}
