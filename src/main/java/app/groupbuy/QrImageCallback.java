package app.groupbuy;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;

import app.ui.util.UiHelper;

/** Puts the drawn QR code into the coupon dialog; the code text stays usable when drawing fails. */
public final class QrImageCallback implements Api.Cb {
    public final GroupBuyCouponsActivity activity;
    public final ImageView qrView;

    public QrImageCallback(GroupBuyCouponsActivity activity, ImageView qrView) {
        this.activity = activity;
        this.qrView = qrView;
    }

    @Override
    public void ok(Object data) {
        qrView.setImageBitmap((Bitmap) data);
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) {
            UiHelper.showErrorTip(activity, message);
        }
    }
}
