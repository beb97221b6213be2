package app.grab;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.hall.GrabSettingsActivity;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

/** Result of saving the grab preferences: a tip and back to the hall, or the server's reason. */
public final class SaveCategoriesCallback implements Api.Cb {
    public final GrabSettingsActivity activity;

    public SaveCategoriesCallback(GrabSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        UiHelper.showErrorTip(activity, "接单偏好已保存");
        activity.finish();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        DialogUtils.showInfoDialog(activity, "⚠️", "保存失败", message);
    }
}
