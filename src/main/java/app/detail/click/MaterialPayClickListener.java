/*
 * Runs when a material payment button is pressed. It closes the payment dialog, then either asks
 * the user to confirm that the goods money was paid directly (when `paidOnline` is true) or shows
 * a notice that online payment is unavailable for `feeName`. On confirmation, the ConfirmedAction
 * built here is run with the material and label.
 */
package app.detail.click;

import android.app.Dialog;
import android.view.View;

import androidx.emoji2.text.ConfirmedAction;

import app.support.DialogUtils;
import app.ui.dispatch.TextStyler;
import app.ui.util.UiHelper;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

public final class MaterialPayClickListener implements View.OnClickListener {
    public final Order.Material material;
    public final String label;
    public final boolean paidOnline;
    public final String feeName;
    public final Dialog dialog;
    public final DetailActivity activity;

    public MaterialPayClickListener(DetailActivity detailActivity, Dialog dialog, boolean paidOnline, Order.Material material, String label, String feeName) {
        this.activity = detailActivity;
        this.dialog = dialog;
        this.paidOnline = paidOnline;
        this.material = material;
        this.label = label;
        this.feeName = feeName;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DetailActivity detailActivity = this.activity;
        // The dialog is closed first so the next dialog does not stack on top of it.
        this.dialog.dismiss();
        if (this.paidOnline) {
            StringBuilder details = new StringBuilder("商品：").append(this.material.name);
            String place = this.material.place;
            // The purchase-place line is added only when a place was recorded.
            if (place != null && !place.isEmpty()) {
                details.append("\n购买地点：" + this.material.place);
            }
            details.append("\n金额：¥").append(UiHelper.formatAmount(this.material.price));
            details.append("\n支付方式：直接付给师傅\n\n请确认你已把上述货款支付给师傅/商家。平台不经手货款，确认后该笔商品款不再参与平台结算。");
            // Kind 7 selects the ConfirmedAction behaviour that receives this material and label.
            DialogUtils.showConfirmDialog(this.activity, "💵", "确认已付商品款", details.toString(), "已付清", false, new ConfirmedAction(this.activity, this.material, this.label, 7));
            return;
        }
        // The title and body are assembled around `feeName`, so the fee name appears in both.
        DialogUtils.showInfoDialog(this.activity, "💳", TextStyler.appendAll(new StringBuilder("暂不能在线支付"), this.feeName, "费用"), TextStyler.surround("当前版本暂未接入支付机构官方支付通道，无法在线支付", this.feeName, "费用。请等待后续版本开放，或联系客服处理，勿通过私下转账代替。"));
    }
}
