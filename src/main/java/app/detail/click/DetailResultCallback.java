/*
 * Implements three callback interfaces on one object, with `kind` selecting the behaviour.
 * onCodeEntered sends the entered code for pickup verification (kind 8) or delivery verification
 * (any other kind). onActivityResult handles a face-check result (0), a camera-permission answer
 * (1), and four photo-capture results. The four photo cases differ only in which stored URI they
 * fall back to, the upload type number, and the completion callback. onOrderSelected shows a
 * payment toast and reloads the order details.
 */
package app.detail.click;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.support.CallbackRegistry;
import app.support.CodeEntryListener;
import app.support.OrderCallback;
import app.ui.util.UiHelper;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

public final class DetailResultCallback implements ActivityResultCallback, OrderCallback, CodeEntryListener {
    public final int kind;
    public final DetailActivity activity;

    public DetailResultCallback(DetailActivity detailActivity, int kind) {
        this.kind = kind;
        this.activity = detailActivity;
    }

    @Override // app.support.CodeEntryListener
    public final void onCodeEntered(String code) {
        // DetailFinishClickListener builds this with kind 9, which takes the delivery-code branch.
        switch (this.kind) {
            case 8:
                Api.verifyPickupCode(this.activity.order.id, code);
                return;
            default:
                Api.verifyDeliverCode(this.activity.order.id, code);
                return;
        }
    }

    // Photo results fall back to the URI stored before launching the camera
    @Override
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0: {
                ActivityResult result = (ActivityResult) obj;
                DetailActivity activity = this.activity;
                Intent intent = result.getData();
                // A result with no data intent submits nothing.
                if (intent != null) {
                    double motion = intent.getDoubleExtra("motion", 0.0d);
                    boolean faceFound = intent.getBooleanExtra("faceFound", false);
                    String faceToken = intent.getStringExtra("faceToken");
                    Api.run(new FaceSubmitRequest(faceToken, motion, faceFound, 0), new FaceCheckResultCallback(activity));
                    return;
                }
                return;
            }
            case 1: {
                boolean granted = ((Boolean) obj).booleanValue();
                // The pending action is cleared before it runs, so a grant runs it at most once
                // and a denial discards it.
                Runnable runnable = this.activity.pendingAction;
                this.activity.pendingAction = null;
                if (granted && runnable != null) {
                    runnable.run();
                    return;
                } else if (!granted) {
                    this.activity.showToast("需要相机权限才能拍照，请在设置中允许");
                    return;
                } else {
                    return;
                }
            }
            case 2: {
                ActivityResult result = (ActivityResult) obj;
                DetailActivity activity = this.activity;
                Intent intent = result.getData();
                // Camera apps that write to a supplied output URI may return no data, so the URI
                // saved before launch is used instead.
                Uri data = intent != null ? intent.getData() : null;
                if (data == null) {
                    data = activity.cameraUri;
                }
                // The saved URI is cleared even for cancelled captures, so a later launch never
                // picks up a stale value.
                activity.cameraUri = null;
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                // The upload callback needs the order id, so the upload is skipped while no order
                // is loaded.
                if (data != null && activity.order != null) {
                    String orderId = activity.order.id;
                    activity.showToast("正在上传照片…");
                    // The upload type passed here is 0. Cases 3, 4 and the default pass 1, 3 and
                    // 2.
                    Api.run(new PhotoUploadRequest(activity, data, 0), new ItemViewHolder(activity, orderId));
                    return;
                }
                return;
            }
            case 3: {
                ActivityResult result = (ActivityResult) obj;
                DetailActivity activity = this.activity;
                Intent intent = result.getData();
                Uri data = intent != null ? intent.getData() : null;
                if (data == null) {
                    data = activity.avatarUri;
                }
                activity.avatarUri = null;
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                if (data != null && activity.order != null) {
                    String orderId = activity.order.id;
                    activity.showToast("正在上传照片…");
                    Api.run(new PhotoUploadRequest(activity, data, 1), new ItemViewHolder(activity, orderId));
                    return;
                }
                return;
            }
            case 4: {
                ActivityResult result = (ActivityResult) obj;
                DetailActivity activity = this.activity;
                Intent intent = result.getData();
                Uri data = intent != null ? intent.getData() : null;
                if (data == null) {
                    data = activity.imageUri;
                }
                activity.imageUri = null;
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                if (data != null && activity.order != null) {
                    String orderId = activity.order.id;
                    activity.showToast("正在上传照片…");
                    Api.run(new PhotoUploadRequest(activity, data, 3), new ItemViewHolder(activity, orderId));
                    return;
                }
                return;
            }
            default: {
                ActivityResult result = (ActivityResult) obj;
                DetailActivity activity = this.activity;
                Intent intent = result.getData();
                Uri data = intent != null ? intent.getData() : null;
                if (data == null) {
                    data = activity.photoUri;
                }
                activity.photoUri = null;
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                // Unlike the other photo cases, this one needs no loaded order and reports through
                // ImageUploadCallback.
                if (data != null) {
                    activity.showToast("正在上传照片…");
                    Api.run(new PhotoUploadRequest(activity, data, 2), new ImageUploadCallback(activity));
                    return;
                }
                return;
            }
        }
    }

    @Override // app.support.OrderCallback
    public final void onOrderSelected(Order order) {
        DetailActivity activity = this.activity;
        String message = "订单已提交，等待接单员接单";
        // When the "order_pay" flag is off, the waiting-for-acceptance text is kept. When it is
        // on, a positive paidTotal such as 12.5 shows the formatted amount, and a zero total shows
        // a generic success message.
        if (CallbackRegistry.isEnabled("order_pay")) {
            message = order.paidTotal() > 0.0d ? "已支付 ¥" + UiHelper.formatAmount(order.paidTotal()) : "支付成功";
        }
        activity.showToast(message);
        // The reload uses the activity's current order id, not the id of the order passed in.
        activity.requestDetailUpdate(activity.order.id);
    }
}
