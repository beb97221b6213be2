/*
 * Handles taps on a group-buy coupon row, with the behavior fixed by the mode given at
 * construction. Mode 0 builds and shows a dialog with the coupon code, a copy action and a close
 * action, then starts a CouponRequest whose QrImageCallback fills the dialog's QR image
 * afterwards. Any other mode shows a refund confirmation dialog, and a UiDispatchTask acts on the
 * coupon once the user confirms. Both branches cast the holder's host to GroupBuyCouponsActivity,
 * so this listener only works on rows hosted by that activity.
 */
package app.groupbuy;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.google.gson.JsonObject;

import app.click.ActionClickListener2;
import app.click.DialogDismissListener;
import app.scroll.TypedAdapter;
import app.ui.dispatch.UiDispatchTask;
import app.support.DialogUtils;

public final class CouponClickListener implements View.OnClickListener {

    /**
     * 0 opens the coupon code dialog; every other value opens the refund confirmation.
     */
    public final int mode;
    public final TypedAdapter holder;
    public final JsonObject coupon;

    public CouponClickListener(TypedAdapter holder, JsonObject coupon, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.coupon = coupon;
    }
@Override public void onClick(View view) {
        switch (mode) {
            case 0:
                GroupBuyCouponsActivity owner = (GroupBuyCouponsActivity) this.holder.host;
                JsonObject selected = this.coupon;
                owner.getClass();Dialog dialog = new Dialog(owner);
                View content = LayoutInflater.from(owner).inflate(0x7F0B006B, null);
                ImageView qrView = content.findViewById(0x7F080262);
                TextView codeView = content.findViewById(0x7F080585);
                TextView copyButton = content.findViewById(0x7F0800EA);
                // The code is read once and shared by the text view and the copy action, so both
                // always show the same value.
                final String code = GroupBuyHomeActivity.optString("code", selected);
                codeView.setText(code);
                copyButton.setOnClickListener(new ActionClickListener2(14, owner, code));
                content.findViewById(0x7F0800E9).setOnClickListener(new DialogDismissListener(dialog, 17));
                dialog.setContentView(content);
                Window window = dialog.getWindow();
                if (window != null) {
                    // A transparent window background lets the inflated layout draw its own shape
                    // instead of the default dialog frame.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                // The QR request starts after show(), so the dialog appears with the code text
                // first and the image arrives later through the callback into qrView.
                dialog.show();Api.run(new CouponRequest(selected, 0), new QrImageCallback(owner, qrView));
                break;default:
                final JsonObject coupon = this.coupon;
                final GroupBuyCouponsActivity activity = (GroupBuyCouponsActivity) this.holder.host;String[][] allTabs = GroupBuyCouponsActivity.statusTabs;
                // The refund task runs only after confirmation; per the dialog text, refund
                // processing locks the coupon and it can no longer be redeemed.
                activity.getClass();DialogUtils.showConfirmDialog(activity, "🎟️", "申请退款", "该券将进入退款处理中并被锁定，无法继续核销。退款结果以支付机构处理为准，不会退回平台余额。", "申请退款", "取消", true, new UiDispatchTask(16, activity, coupon));
                break;}
    }
}
