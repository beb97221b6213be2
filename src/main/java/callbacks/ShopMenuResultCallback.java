/*
 * ActivityResultCallback for the product menu whose index tells which launcher's result arrives,
 * so the result is cast to match. Index 1 expects a Boolean permission answer and passes the held
 * pendingBitmap to uploadBitmap only when granted. Any other index expects an ActivityResult from
 * the image picker, uploads the chosen Uri in the background with ImagePickCallback.upload, and on
 * success stores the returned URL in imageUrl, which ProductSaveListener then sends.
 */
package callbacks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.shop.callbacks.ImagePickCallback;
import app.support.ImageLoader;
import app.ui.util.UiHelper;

/**
 * Results for the product menu: index 0 receives the picked product image and uploads it for the
 * product being edited, index 1 the storage permission answer, after which the held poster is saved.
 */
public final class ShopMenuResultCallback implements ActivityResultCallback<Object> {
    public final ShopMenuActivity activity;
    public final int index;

    public ShopMenuResultCallback(ShopMenuActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onActivityResult(Object result) {
        ShopMenuActivity a = activity;
        if (index == 1) {
            // A grant with no bitmap held does nothing; a refusal shows a tip whether or not a
            // bitmap is held.
            if (Boolean.TRUE.equals(result) && a.pendingBitmap != null) {
                a.uploadBitmap(a.pendingBitmap, a.pendingTextView);
            } else if (!Boolean.TRUE.equals(result)) {
                UiHelper.showErrorTip(a, "未授予存储权限，海报未保存");
            }
            // The held bitmap is released in every case, so a later grant cannot save a stale
            // poster.
            a.pendingBitmap = null;
            return;
        }
        ActivityResult picked = (ActivityResult) result;
        // A cancelled pick and a result without data both end as a null Uri.
        Uri uri = picked.getResultCode() == Activity.RESULT_OK && picked.getData() != null ? picked.getData().getData() : null;
        // The upload also needs the button, so a missing button ends here like a cancelled pick.
        if (uri == null || a.changeImageButton == null) return;
        a.changeImageButton.setEnabled(false);
        a.changeImageButton.setText("上传中…");
        // The application context, not the activity, goes to the background upload.
        Context app = a.getApplicationContext();
        Api.run(() -> ImagePickCallback.upload(app, uri, "product"), new Api.Cb<String>() {
            @Override
            public void ok(String url) {
                if (a.isFinishing()) return;
                a.imageUrl = url;
                a.changeImageButton.setEnabled(true);
                a.changeImageButton.setText("更换图片");
                ImageLoader.load(url, a.productImage, 10.0F);
            }

            @Override
            public void fail(String message) {
                if (a.isFinishing()) return;
                a.changeImageButton.setEnabled(true);
                // The label returns to "上传图片" only when no image was stored yet, and keeps "更换图片"
                // after an earlier upload.
                a.changeImageButton.setText(a.imageUrl.isEmpty() ? "上传图片" : "更换图片");
                UiHelper.showErrorTip(a, message);
            }
        });
    }
}
