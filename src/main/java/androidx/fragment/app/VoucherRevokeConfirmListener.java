/*
 * Builds a JSON body from the reason field and posts it to this voucher record's revoke path
 * through Api.run. An anonymous Api.Cb handles the answer. On success it closes the dialog, shows
 * a tip and reloads the records. On failure it only shows the message and leaves the dialog open.
 */
package androidx.fragment.app;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;

import app.shop.callbacks.ConfirmListener;
import app.ui.util.UiHelper;

/**
 * Confirms revoking a redeemed group-buy voucher: sends the code with the reason typed in the
 * dialog, closes the dialog held in dialog[0] and reloads the records.
 */
public final class VoucherRevokeConfirmListener implements ConfirmListener {
    public final ShopGroupBuyActivity activity;
    public final TextView reason;
    public final String code;
    /**
     * The array's first slot is read only when the answer arrives, so the caller may fill it after
     * building this listener. A null slot is skipped.
     */
    public final Dialog[] dialog;

    public VoucherRevokeConfirmListener(ShopGroupBuyActivity activity, TextView reason, String code, Dialog[] dialog) {
        this.activity = activity;
        this.reason = reason;
        this.code = code;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        JsonObject body = new JsonObject();
        // The reason is read and trimmed when the user confirms, so surrounding spaces are not
        // sent. An empty field sends an empty string.
        body.addProperty("reason", reason.getText().toString().trim());
        Api.run(() -> Api.merchant("POST", "/groupbuy/records/" + code + "/revoke", body), new Api.Cb<JsonObject>() {
            @Override
            public void ok(JsonObject result) {
                if (dialog[0] != null) {
                    dialog[0].dismiss();
                }
                UiHelper.showErrorTip(activity, "已撤销核销");
                activity.loadRecords();
            }

            @Override
            public void fail(String message) {
                UiHelper.showErrorTip(activity, message);
            }
        });
    }
}
