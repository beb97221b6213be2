/*
 * Runs one of several deferred UI actions chosen by an integer kind, casting target and arg to the
 * types that action expects. Some kinds start API calls with result callbacks, some move focus or
 * scroll a form, some open or finish screens, and some build activity results. The default kind
 * packages a barcode scan result. The caller must pair each kind with matching target and arg
 * types, or run() throws ClassCastException. The three fields are final, so one instance always
 * performs the same action each time it runs.
 */
package app.order;

import app.chat.UploadRequest;
import app.chat.UploadResultRunnable;
import host.FragmentHost;
import app.net.CameraHelper;
import app.grab.OrderCallable;
import app.groupbuy.ApiRequestWithCount;
import app.shop.callbacks.MenuLoadCallback;
import app.shop.callbacks.NewOrderNotifier;
import app.shop.callbacks.PhraseDeleteCallback;
import app.ui.util.UiHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.SoundKit;
import com.zennerix.app.data.VoiceAnnouncer;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.orders.WorkerRouteMapActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;
import com.zennerix.app.ui.support.SupportChatActivity;
import com.zennerix.app.ui.verify.CameraActivity;
import com.google.gson.JsonObject;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class ActionRunnable implements Runnable {
    /**
     * Picks the branch in run(). Values 0 to 10 have their own cases, and any other value falls to
     * the barcode-result branch.
     */
    public final int kind;
    /**
     * Receives the action: an activity, fragment, notifier or helper, depending on kind.
     */
    public final Object target;
    /**
     * Input for the action, such as an Order, a View, a JsonObject or a Uri.
     */
    public final Object arg;

    public ActionRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    // Each kind is a separate deferred UI action on (target, arg).
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                OrderListFragment host = (OrderListFragment) target;
                Order order = (Order) arg;
                // The order goes to Api.run inside an OrderCallable with the constant 2, and
                // OrderSubmitCallback gets the outcome with the same host and order.
                Api.run(new OrderCallable(order, 2), new OrderSubmitCallback(host, order));
                return;
            }
            case 1: {
                WorkerRouteMapActivity activity = (WorkerRouteMapActivity) target;
                LocationManager locationManager = (LocationManager) arg;
                // The listener is set to null below, so a second run of this timeout sees null and
                // does nothing.
                if (activity.locationListener != null) {
                    try {
                        // Exceptions from removeUpdates are swallowed so the fallback request
                        // below still runs.
                        locationManager.removeUpdates(activity.locationListener);
                    } catch (Exception ignored) { }
                    activity.locationListener = null;
                    if (activity.statusView != null) {
                        activity.statusView.setText("定位超时，尝试使用最近位置");
                    }
                    // Asks for a location again using fallbackLocation after the status text says
                    // the fix timed out.
                    activity.requestLocation(activity.fallbackLocation);
                }
                return;
            }
            case 2: {
                PublishActivity activity = (PublishActivity) target;
                View view = (View) arg;
                int[] iArr = new int[2];
                int[] iArr2 = new int[2];
                view.getLocationInWindow(iArr);
                activity.scrollView.getLocationInWindow(iArr2);
                // The view's offset inside the scroll content is its window y minus the scroll
                // view's window y, plus the current scroll, minus a 16dp margin. Example: scroll
                // 300, view at y 900, scroll view at y 200, 16dp = 48px gives 300 + 700 − 48 =
                // 952.
                int scrollY = activity.scrollView.getScrollY() + (iArr[1] - iArr2[1]) - activity.dpToPx(16);
                // The clamp keeps the target at 0 or above when the view sits near the top of the
                // content.
                activity.scrollView.smoothScrollTo(0, Math.max(0, scrollY));
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    editText.requestFocus();
                    // Puts the caret after any text already in the field.
                    editText.setSelection(editText.getText().length());
                } else {
                    // requestFocus does nothing on a view that is not focusable, so the view is
                    // made focusable first.
                    view.setFocusable(true);
                    view.requestFocus();
                }
                return;
            }
            case 3: {
                PublishActivity activity = (PublishActivity) target;
                Order order = (Order) arg;
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("orderId", order.id);
                activity.startActivity(intent);
                // Finishing the publish screen after starting DetailActivity removes it from the
                // back stack.
                activity.finish();
                return;
            }
            case 4: {
                ShopCreateOrderActivity activity = (ShopCreateOrderActivity) target;
                EditText editText = (EditText) arg;
                Rect rect = new Rect();
                editText.getDrawingRect(rect);
                // Maps the field's own drawing rect into scroll-view coordinates, so rect.top
                // becomes the field's offset inside the scroll content. The scroll then stops 20dp
                // above it.
                activity.scrollView.offsetDescendantRectToMyCoords(editText, rect);
                activity.scrollView.smoothScrollTo(0, Math.max(0, rect.top - activity.dp(20)));
                editText.requestFocus();
                return;
            }
            case 5: {
                NewOrderNotifier notifier = (NewOrderNotifier) target;
                JsonObject payload = (JsonObject) arg;
                ShopFoodOrdersActivity activity = notifier.activity;
                // An activity that is finishing gets no reload, sound or banner.
                if (activity.isFinishing()) {
                    return;
                }
                // Reloads the order list before alerting, so the new order is already being
                // fetched when the banner appears.
                activity.loadOrders(true, false);
                String optString = FragmentHost.optString("title", payload);
                // An empty title in the payload falls back to a fixed "new order reminder" text.
                // The body below falls back the same way.
                if (optString.isEmpty()) {
                    optString = "新订单提醒";
                }
                String optString2 = FragmentHost.optString("body", payload);
                if (optString2.isEmpty()) {
                    optString2 = "收到新订单，请尽快接单";
                }
                SoundKit.newOrder(activity);
                // Failures in the voice announcer are swallowed so the banner still appears after
                // the sound.
                try {
                    VoiceAnnouncer.get().init(activity);
                    VoiceAnnouncer.get().speak("您有新的外卖订单，请及时接单");
                } catch (Exception ignored2) { }
                UiHelper.showBanner(activity, "🔔", optString, optString2, null);
                return;
            }
            case 6: {
                ShopMenuActivity activity = (ShopMenuActivity) target;
                JsonObject payload = (JsonObject) arg;
                // Api.run gets the payload wrapped with the constant 4, and MenuLoadCallback
                // receives the result.
                Api.run(new ApiRequestWithCount(payload, 4), new MenuLoadCallback(activity));
                return;
            }
            case 7: {
                ShopPhrasesActivity activity = (ShopPhrasesActivity) target;
                JsonObject payload = (JsonObject) arg;
                // Same pattern as the menu call, using constant 5 and PhraseDeleteCallback.
                Api.run(new ApiRequestWithCount(payload, 5), new PhraseDeleteCallback(activity));
                return;
            }
            case 8: {
                SupportChatActivity activity = (SupportChatActivity) target;
                Uri uri = (Uri) arg;
                String url;
                try {
                    // Copies the picked Uri into the cache, turns the file into a data URL and
                    // POSTs it to /api/upload/base64. runOnUiThread is used for both outcomes
                    // because this code can run on any thread.
                    String base64 = Api.toDataUrl(activity.copyUriToCache(uri));
                    JsonObject uploadResult = Api.request("POST",
                        "/api/upload/base64", new UploadRequest(activity, base64));
                    // A response without "url" yields null, and that null is still reported as a
                    // success with mode 1 below.
                    url = uploadResult.has("url") ? uploadResult.get("url").getAsString() : null;
                } catch (Exception e) {
                    // Any failure in copying, encoding or the request is reported with mode 0. A
                    // fixed "upload failed" text is used when the exception has no message.
                    String msg = e.getMessage() == null ? "上传失败" : e.getMessage();
                    activity.runOnUiThread(new UploadResultRunnable(activity, msg, 0));
                    return;
                }
                activity.runOnUiThread(new UploadResultRunnable(activity, url, 1));
                return;
            }
            case 9: {
                TextView[] textViews = (TextView[]) target;
                // A one-element array, so the selected index can be changed by the code that owns
                // it without creating a new runnable.
                int[] selectedIndex = (int[]) arg;
                for (int i = 0; i < textViews.length; i++) {
                    // Only the view at selectedIndex[0] is marked selected, with text color −1
                    // (opaque white) and the first background. All others get #00C49A text and the
                    // second background.
                    boolean z = i == selectedIndex[0];
                    textViews[i].setTextColor(z ? -1 : Color.parseColor("#00C49A"));
                    textViews[i].setBackgroundResource(z ? 2131165339 : 2131165368);
                }
                return;
            }
            case 10: {
                CameraActivity activity = (CameraActivity) target;
                String path = (String) arg;
                // Result extras copy the capture mode, motion and face-detection flags from the
                // activity, and pass through the faceToken the activity was started with.
                Intent result = new Intent();
                result.putExtra("path", path);
                result.putExtra("kind", activity.kind);
                result.putExtra("motion", activity.motion);
                result.putExtra("faceFound", activity.faceFound);
                result.putExtra("demo", false);
                result.putExtra("faceToken", activity.getIntent().getStringExtra("faceToken"));
                // −1 is Activity.RESULT_OK.
                activity.setResult(-1, result);
                activity.finish();
                return;
            }
            default: {
                // Returns the scan result, optionally with the preview frame saved as a JPEG.
                CameraHelper helper = (CameraHelper) target;
                N1.DecodedBarcode scanData = (N1.DecodedBarcode) arg;
                N1.ScanScreenController controller = (N1.ScanScreenController) helper.controller;
                Activity activity = controller.activity;
                String imagePath = null;
                // The preview frame is saved only when controller.returnImagePath is set. Otherwise the result
                // carries no image path.
                if (controller.returnImagePath) {
                    N1.PreviewFrame frame = scanData.frame;
                    v1.PreviewImage image = frame.image;
                    byte[] data = image.data;
                    // frame.format, image.width and image.height are passed to YuvImage as format, width and
                    // height. Null strides let YuvImage derive them from the width.
                    YuvImage yuvImage = new YuvImage(
                        data,
                        frame.format,
                        image.width,
                        image.height,
                        null
                    );
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The whole frame is encoded at JPEG quality 90 as an intermediate step so
                    // BitmapFactory can decode it.
                    yuvImage.compressToJpeg(
                        new Rect(0, 0, scanData.frame.image.width, scanData.frame.image.height),
                        90,
                        stream
                    );
                    byte[] jpegData = stream.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Sample size 2 halves each side when decoding. Example: a 640×480 frame
                    // becomes a 320×240 bitmap.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
                    int rotation = scanData.frame.rotation;
                    // A non-zero rotation returns a rotated copy. Example: 90 turns the 320×240
                    // bitmap into 240×320.
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }
                    try {
                        // The rotated bitmap is written at quality 100 to a temp file in the cache
                        // directory. On IOException only a warning is logged, imagePath stays null
                        // and the scan result is still returned.
                        File file = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        imagePath = file.getAbsolutePath();
                    } catch (IOException e) {
                        Log.w("i", "Unable to create temporary file and store bitmap! " + e);
                    }
                }
                // The result Intent uses ZXing's SCAN action and its SCAN_RESULT* extra keys,
                // carrying the decoded text and barcode format.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(524288);
                intent.putExtra("SCAN_RESULT", scanData.result.getText());
                Result result = scanData.result;
                intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
                byte[] rawBytes = result.getRawBytes();
                // Raw bytes are added only when the decoder supplied a non-empty array.
                if (rawBytes != null && rawBytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                Map metadata = result.getResultMetadata();
                // Each metadata extra is added only when its key is present. The UPC/EAN extension
                // goes in as a string, the orientation as an int and the error-correction level as
                // a string.
                if (metadata != null) {
                    ResultMetadataType type = ResultMetadataType.UPC_EAN_EXTENSION;
                    if (metadata.containsKey(type)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(type).toString());
                    }
                    Number number = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                    if (number != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", number.intValue());
                    }
                    String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                    if (ecLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
                    }
                    Iterable segments = (Iterable) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
                    if (segments != null) {
                        int i7 = 0;
                        // Byte segments are numbered from 0 in iteration order. Example: two
                        // segments become SCAN_RESULT_BYTE_SEGMENTS_0 and
                        // SCAN_RESULT_BYTE_SEGMENTS_1.
                        for (Iterator iterator = segments.iterator(); iterator.hasNext(); i7++) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i7, (byte[]) iterator.next());
                        }
                    }
                }
                if (imagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
                }
                // The result is set to RESULT_OK before controller.close(), so it is already in
                // place when the scan screen closes.
                activity.setResult(-1, intent);
                controller.close();
                return;
            }
        }
    }
}
