/*
 * Handles the result of a photo upload on the detail screen. On success it stores the returned URL
 * in photoPath, resizes avatarView to fill its parent with a centre crop and loads the image into
 * it, and changes the actionContainer background. On failure it clears photoPath and shows a
 * toast. Both paths stop at once if the activity is finishing or destroyed.
 */
package app.detail.click;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennerix.app.data.Api;
import app.support.ImageLoader;
import com.zennerix.app.ui.detail.DetailActivity;

/** 图像上传回调 */
public final class ImageUploadCallback implements Api.Cb {
    public final DetailActivity activity;

    public ImageUploadCallback(DetailActivity a) { activity = a; }

    @Override public void ok(Object v) {
        String u = (String) v; DetailActivity a = activity; if (a.isFinishing() || a.isDestroyed()) return;
        a.photoPath = u;
        if (a.avatarView != null) { // fill the frame
            ViewGroup.LayoutParams lp = a.avatarView.getLayoutParams();
            // -1 is MATCH_PARENT. Setting gravity to 0 removes any centring, so the image fills
            // the whole frame.
            lp.width = -1; lp.height = -1;
            if (lp instanceof FrameLayout.LayoutParams) ((FrameLayout.LayoutParams) lp).gravity = 0;
            a.avatarView.setLayoutParams(lp);
            a.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(u, a.avatarView, 14f);
        }
        if (a.actionContainer != null) a.actionContainer.setBackgroundResource(2131165440);
    }

    @Override public void fail(String m) {
        DetailActivity a = activity; if (a.isFinishing() || a.isDestroyed()) return;
        // Clearing photoPath keeps an earlier path from being submitted as the current photo.
        a.photoPath = null; a.showToast("图片上传失败：" + m);
    }
}
