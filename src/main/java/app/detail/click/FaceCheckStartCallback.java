/*
 * Opens the camera for a face spot check once the server has issued a check session. The reply's
 * token and optional prompt text go into an Intent for CameraActivity, with kind and scene extras,
 * and the Intent is launched through the activity's imageLauncher. If the check cannot start, an
 * info dialog shows the reason.
 */
package app.detail.click;

import android.content.Intent;

import app.support.DialogUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.verify.CameraActivity;
import com.google.gson.JsonObject;

public final class FaceCheckStartCallback implements Api.Cb {
    public final DetailActivity activity;

    public FaceCheckStartCallback(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public void ok(Object o) {
        JsonObject jsonObject = (JsonObject) o;
        // The token is required: unlike text, it is read without a has check. text falls back to a
        // default prompt.
        String asString = jsonObject.get("token").getAsString();
        String asString2 = jsonObject.has("text") ? jsonObject.get("text").getAsString() : "请正对镜头";
        DetailActivity detailActivity = this.activity;
        Intent intent = new Intent(detailActivity, CameraActivity.class);
        intent.putExtra("kind", "face");
        intent.putExtra("scene", "goonline");
        intent.putExtra("actionText", asString2);
        detailActivity.imageLauncher.launch(intent.putExtra("faceToken", asString));
    }

    @Override
    public void fail(String str) {
        DialogUtils.showInfoDialog(this.activity, "⚠️", "抽检启动失败", str);
    }
}
