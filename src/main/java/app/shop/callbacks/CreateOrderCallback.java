/*
 * Handles two results for the order-creation screen: the outcome of the location-permission
 * request, and an order picked after this callback is passed to PaymentSheet.showPaySheet. When
 * permission is granted, it shows a locating hint and starts a fresh location fix that reports to
 * a LocationCallback. When it is denied, it shows an error tip suggesting the address be typed by
 * hand.
 */
package app.shop.callbacks;

import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;

import app.support.OrderCallback;
import app.ui.util.UiHelper;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

public final class CreateOrderCallback implements ActivityResultCallback, OrderCallback {
    public final ShopCreateOrderActivity activity;

    public CreateOrderCallback(ShopCreateOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // The launcher delivers the grant outcome as a boxed Boolean.
        Boolean bool = (Boolean) obj;
                    ShopCreateOrderActivity activity = this.activity;
                    if (bool) {
                        activity.freightHint.setText("正在定位并查找附近地点…");
                        LocationUtil.locateFresh(activity, new LocationCallback(activity));
                    } else {
                        UiHelper.showErrorTip(activity, "未授予定位权限，可手动填写详细地址");
                    }

    }

    @Override
    public final void onOrderSelected(Order order) {
        ShopCreateOrderActivity activity = this.activity;
                    // No new screen is started from an activity that is already closing.
                    if (!activity.isFinishing()) {
                        Intent intent = new Intent(activity, ShopOrdersActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP
                        intent.addFlags(67108864);
                        activity.startActivity(intent);
                        // Finishing after the start removes the creation screen from the back
                        // stack.
                        activity.finish();
                    }

    }
}
