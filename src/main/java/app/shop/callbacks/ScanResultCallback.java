package app.shop.callbacks;

import androidx.activity.result.ActivityResultCallback;

import com.journeyapps.barcodescanner.ScanIntentResult;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;

import app.ui.util.UiHelper;

/**
 * Results for the voucher redeem screen: index 0 receives the scanned QR code and redeems it,
 * index 1 the camera permission answer, which opens the scanner when granted.
 */
public final class ScanResultCallback implements ActivityResultCallback<Object> {
    public final ShopGroupBuyActivity activity;
    public final int index;

    public ScanResultCallback(ShopGroupBuyActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onActivityResult(Object result) {
        if (index == 0) {
            // A cancelled scan carries no contents and does nothing.
            String code = result == null ? null : ((ScanIntentResult) result).getContents();
            if (code != null) ClickListener.redeem(activity, code);
        } else if (Boolean.TRUE.equals(result)) {
            activity.openScanner();
        } else {
            UiHelper.showErrorTip(activity, "未授予相机权限，可手动输入券码核销");
        }
    }
}
