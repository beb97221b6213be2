/*
 * Reads the coupon's "code" through GroupBuyHomeActivity.optString and encodes it with ZXing's
 * BarcodeEncoder into a 600 by 600 pixel QR bitmap. call does the encoding and can throw, so it
 * runs as a Callable.
 */
package app.groupbuy;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;

import java.util.concurrent.Callable;

/** Draws the QR code of a coupon's redemption code, off the main thread. */
public final class CouponRequest implements Callable<Bitmap> {
    public final JsonObject coupon;
    public final int kind;

    public CouponRequest(JsonObject coupon, int kind) {
        this.coupon = coupon;
        this.kind = kind;
    }

    @Override
    public Bitmap call() throws Exception {
        return new BarcodeEncoder().encodeBitmap(GroupBuyHomeActivity.optString("code", coupon), BarcodeFormat.QR_CODE, 600, 600);
    }
}
