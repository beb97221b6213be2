/*
 * One class serves two activity-result registrations of the profile screen, told apart by index.
 * Index 1 receives the permission answer and, on grant, opens the picker through
 * ProfileClickListener. Index 0 receives the picker's result, raises the activity's uploading flag
 * and uploads the image in a background call, then stores the returned URL and loads it into the
 * logo view. The static upload method reads the whole image into memory and posts it as a base64
 * data URL.
 */
package app.shop.callbacks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopProfileActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.support.ImageLoader;
import app.ui.util.UiHelper;

/**
 * Results for the store logo: index 0 receives the picked image and uploads it as the new logo,
 * index 1 the storage permission answer, which opens the picker when granted.
 */
public final class ImagePickCallback implements ActivityResultCallback<Object> {
    public final ShopProfileActivity activity;
    public final int index;

    public ImagePickCallback(ShopProfileActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onActivityResult(Object result) {
        ShopProfileActivity a = activity;
        if (index == 1) {
            // Boolean.TRUE.equals treats null or any non-true result as a denial.
            if (Boolean.TRUE.equals(result)) ProfileClickListener.openPicker(a);
            else UiHelper.showErrorTip(a, "未授予相册权限，无法更换门店 Logo");
            return;
        }
        ActivityResult picked = (ActivityResult) result;
        // A cancelled pick or a result without an intent gives null. The method then returns
        // before the uploading flag is set.
        Uri uri = picked.getResultCode() == Activity.RESULT_OK && picked.getData() != null ? picked.getData().getData() : null;
        if (uri == null) return;
        a.uploading = true;
        UiHelper.showErrorTip(a, "正在上传 Logo…");
        // The background read uses the application context, not the activity.
        Context app = a.getApplicationContext();
        Api.run(() -> upload(app, uri, "shop_logo"), new Api.Cb<String>() {
            @Override
            public void ok(String url) {
                // The flag is cleared before the finishing check, so it is reset even when the
                // screen is closing.
                a.uploading = false;
                if (a.isFinishing()) return;
                a.logoUrl = url;
                ImageLoader.loadRounded(url, a.logoView, 12f);
            }

            @Override
            public void fail(String message) {
                a.uploading = false;
                if (!a.isFinishing()) UiHelper.showErrorTip(a, message);
            }
        });
    }

    /** Uploads a picked image as a data URL and returns its stored url; runs on Api.IO. */
    public static String upload(Context context, Uri uri, String scene) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null; that is turned into an IOException, like a failed
            // read.
            if (in == null) throw new IOException("读取图片失败");
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        JsonObject body = new JsonObject();
        // The data URL is always labelled image/jpeg, whatever the picked file's format. NO_WRAP
        // keeps the base64 text free of line breaks.
        body.addProperty("data", "data:image/jpeg;base64," + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        body.addProperty("scene", scene);
        JsonObject result = Api.request("POST", "/api/upload/base64", body);
        // A reply without a url, or with a null url, is raised as an IOException instead of
        // returning null.
        if (!result.has("url") || result.get("url").isJsonNull()) throw new IOException("上传失败");
        return result.get("url").getAsString();
    }
}
