package callbacks;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.ui.util.UiHelper;

/** Result of saving the menu poster to the photo album; the save button can be used again either way. */
public final class UploadCallback implements Api.Cb {
    public final ShopMenuActivity activity;
    public final TextView button;

    public UploadCallback(ShopMenuActivity activity, TextView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        button.setEnabled(true);
        button.setText("已保存到相册");
        UiHelper.showErrorTip(activity, "海报已保存到相册，可发到顾客群");
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        button.setEnabled(true);
        button.setText("保存到相册");
        UiHelper.showErrorTip(activity, message);
    }
}
