package app.shop.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStoreActivity;

import app.ui.util.UiHelper;

/**
 * Result of uploading a store certificate image (its url): it becomes the business licence or the
 * food licence image, whichever the picker was opened for, and is previewed.
 */
public final class StoreImageUploadCallback implements Api.Cb<Object> {
    public final ShopStoreActivity activity;

    public StoreImageUploadCallback(ShopStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        ShopStoreActivity a = activity;
        if (a.isFinishing()) return;
        String url = String.valueOf(result);
        if ("business".equals(a.placeholderText)) {
            a.businessLicenseImageUrl = url;
            a.businessLicenseImagePath = ShopStoreActivity.toUploadPath(url);
            a.showImage(a.businessLicenseImageView, url);
        } else {
            a.licenseImageUrl = url;
            a.licenseImagePath = ShopStoreActivity.toUploadPath(url);
            a.showImage(a.licenseImageView, url);
        }
        UiHelper.showErrorTip(a, "证件已上传");
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}
