/*
 * Handles a click whose behaviour is chosen by `kind`: kind 0 runs the finish-order steps on a
 * DetailActivity, and any other kind starts an image pick on a ShopStoreActivity. For kind 0 the
 * checks run in a fixed order: unpaid items first, then the pickup-and-deliver stages, then the
 * required photos, then the final verification. A failing check shows a toast, often opens the
 * matching photo picker, and returns. The final step is one of three: a six-digit code dialog for
 * ordinary orders, a delivery-code dialog, or a step run after the location is obtained.
 */
package app.detail.click;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.click.ActionClickListener;
import app.click.DialogDismissListener;
import app.support.DialogHelper;
import app.support.InputWatcher;
import app.ui.dispatch.BaseActivity;
import app.ui.dispatch.TextStyler;

import com.zennerix.app.R;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.shop.ShopStoreActivity;

public final class DetailFinishClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseActivity host;
    /**
     * Its meaning depends on `kind`: for kind 0 true means goods or material payments are still
     * unconfirmed, and for other kinds true selects the business image instead of the licence.
     */
    public final boolean pending;

    public DetailFinishClickListener(BaseActivity host, boolean pending, int kind) {
        this.kind = kind;
        this.host = host;
        this.pending = pending;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DetailActivity detailActivity = (DetailActivity) this.host;
                boolean unpaid = this.pending;
                // Unpaid items block every later step, including the pickup and delivery stages.
                if (unpaid) {
                    detailActivity.showToast("还有商品/物料款待用户确认支付，付清后才能提交完工");
                    return;
                } else if (detailActivity.isPickupDeliver()) {
                    if (detailActivity.order.pickupCodeRequired) {
                        detailActivity.confirmPickupAndStart();
                        return;
                    } else if (detailActivity.order.pickupPhotos == null || detailActivity.order.pickupPhotos.isEmpty()) {
                        detailActivity.showToast("请先上传至少 1 张取件留证照片，再开始配送");
                        detailActivity.showPickupPhotoPicker();
                        return;
                    } else if (detailActivity.order.deliveringAt == 0) {
                        detailActivity.startDelivery();
                        return;
                    }
                }
                // Ordinary orders need completion photos. Pickup-and-deliver orders need both
                // pickup and delivery photos before they can finish.
                if (!detailActivity.isPickupDeliver()) {
                    if (detailActivity.order.donePhotos == null || detailActivity.order.donePhotos.isEmpty()) {
                        detailActivity.showToast("请先上传至少 1 张完工照片，再提交完工");
                        detailActivity.showDonePhotoPicker();
                        return;
                    }
                } else if (detailActivity.order.pickupPhotos == null || detailActivity.order.pickupPhotos.isEmpty()) {
                    detailActivity.showToast("请先上传至少 1 张取件留证照片，再提交完工");
                    detailActivity.showPickupPhotoPicker();
                    return;
                } else if (detailActivity.order.deliverPhotos == null || detailActivity.order.deliverPhotos.isEmpty()) {
                    detailActivity.showToast("请先上传至少 1 张送达留证照片，再提交完工");
                    detailActivity.showDeliverPhotoPicker();
                    return;
                }
                if (!detailActivity.isPickupDeliver()) {
                    // Six-digit code entry dialog
                    Dialog dialog = new Dialog(detailActivity);
                    dialog.setContentView(R.layout.dialog_pin6);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        // A transparent background lets the layout draw its own shape. The sizes
                        // are MATCH_PARENT for the width and WRAP_CONTENT for the height.
                        window.setLayout(-1, -2);
                    }
                    EditText[] codeInputs = new EditText[6];
                    for (int i = 0; i < 6; i++) {
                        // Each view id is resolved at run time from a name that
                        // TextStyler.withIndex builds from the prefix and the index 0..5.
                        codeInputs[i] = (EditText) dialog.findViewById(detailActivity.getResources().getIdentifier(TextStyler.withIndex("et_code_", i), "id", detailActivity.getPackageName()));
                    }
                    TextView statusView = (TextView) dialog.findViewById(R.id.tv_pin_status);
                    TextView confirmButton = (TextView) dialog.findViewById(R.id.btn_confirm);
                    TextView cancelButton = (TextView) dialog.findViewById(R.id.btn_cancel);
                    // A one-element array holds a flag that the confirm listener can change and
                    // that outlives each click.
                    boolean[] submitted = {false};
                    // One watcher instance serves all six fields, so it sees the whole array
                    // whenever any field changes.
                    InputWatcher inputWatcher = new InputWatcher(detailActivity, statusView, codeInputs, 1);
                    for (int i = 0; i < 6; i++) {
                        codeInputs[i].addTextChangedListener(inputWatcher);
                    }
                    cancelButton.setOnClickListener(new DialogDismissListener(dialog, 13));
                    confirmButton.setOnClickListener(new ActionClickListener(dialog, statusView, confirmButton, detailActivity, codeInputs, submitted));
                    dialog.show();
                } else if (detailActivity.order.deliverCodeRequired) {
                    DialogHelper.showCodeDialog(detailActivity, "送件码核验", "请向收件人索取短信中的 6 位「送件码」\n验证通过后才能提交完工", "验证送件码", new DetailResultCallback(detailActivity, 9), new DetailActionRunnable(detailActivity, 16));
                } else {
                    // When no delivery code is required, finishing is deferred until a location
                    // has been obtained.
                    detailActivity.runAfterLocate(new DetailActionRunnable(detailActivity, 15));
                }
                return;
            default:
                // Shop store: pick a business or licence image
                ShopStoreActivity shopStoreActivity = (ShopStoreActivity) this.host;
                boolean business = this.pending;
                // The stored tag tells the picker-result handler which image slot the chosen
                // picture fills.
                shopStoreActivity.placeholderText = business ? "business" : "license";
                shopStoreActivity.imagePickerLauncher.launch("image/*");
                return;
        }
    }
}
