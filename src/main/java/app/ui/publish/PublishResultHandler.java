package app.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.publish.PublishActivity;

import java.util.List;

import app.order.ActionRunnable;
import app.support.DialogUtils;
import app.support.OrderCallback;

/**
 * Results coming back to the publish screen, by kind: 0 picked photos (a list of Uris), 1 a camera
 * shot, 2 a place picked on another screen (extra "place", {text, lat, lng}), 3 the order once
 * payment is done or not needed, 4 the answer to the location permission request.
 */
public final class PublishResultHandler implements ActivityResultCallback, OrderCallback {
    public final PublishActivity activity;
    public final int kind;

    public PublishResultHandler(PublishActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        PublishActivity a = activity;
        switch (kind) {
            case 0:
                // At most five photos in all; extra picks beyond that are dropped.
                for (Uri uri : (List<Uri>) result) {
                    if (a.photoUris.size() >= 5) {
                        break;
                    }
                    a.photoUris.add(uri);
                }
                a.refreshPhotos();
                a.markDirty();
                return;
            case 1: {
                ActivityResult shot = (ActivityResult) result;
                Intent data = shot.getData();
                if (shot.getResultCode() == Activity.RESULT_OK && data != null && data.getData() != null
                        && a.photoUris.size() < 5) {
                    a.photoUris.add(data.getData());
                    a.refreshPhotos();
                    a.markDirty();
                }
                return;
            }
            case 2: {
                ActivityResult picked = (ActivityResult) result;
                Intent data = picked.getData();
                String place = data == null ? null : data.getStringExtra("place");
                if (picked.getResultCode() == Activity.RESULT_OK && place != null) {
                    a.applyAddress((JsonObject) JsonParser.parseString(place), a.dropoffFocused);
                }
                return;
            }
            default:
                if (Boolean.TRUE.equals(result)) {
                    a.showTip("正在定位…");
                    LocationUtil.locateFresh(a, new PickupLocateCallback(a));
                } else {
                    a.showTip("未授予定位权限，可手动填写地址");
                }
        }
    }

    /** The result screen of a published order; its button opens the order. */
    @Override
    public void onOrderSelected(Order order) {
        PublishActivity a = activity;
        if (a.isFinishing()) {
            return;
        }
        DialogUtils.showMessageDialog(a, "🎉", "发布成功", "订单号：" + order.id
                        + (order.isPaid() ? "\n支付成功，附近师傅接单后会与你联系。" : "\n订单尚未支付，可在「订单」页完成支付。"),
                "查看订单", null, false, new ActionRunnable(3, a, order));
    }
}
