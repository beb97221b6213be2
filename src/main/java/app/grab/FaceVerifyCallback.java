/*
 * Handles the reply to the request that starts the face check: on success it builds a camera
 * intent from the returned token and prompt text and launches it through the hall fragment's
 * loginLauncher, and on failure it shows an alert asking the user to retry going online. Both
 * paths do nothing once the fragment is detached.
 */
package app.grab;

import android.content.Intent;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.verify.CameraActivity;
import com.google.gson.JsonObject;

import app.support.DialogUtils;

/** 取得人脸核验令牌后打开相机，完成上线前的人脸核验。 */
public final class FaceVerifyCallback implements Api.Cb {
    public final HallFragment fragment;

    public FaceVerifyCallback(HallFragment view) {
        this.fragment = view;
    }
    @Override
    public void fail(String msg) {
        if (!fragment.isAdded()) return;
        DialogUtils.showAlert(fragment.requireContext(), "⚠️", "人脸核验启动失败", msg + "\n\n请检查网络连接后重新点击上线。");
    }
    @Override
    public void ok(Object data) {
        if (!fragment.isAdded()) return;
        JsonObject b = (JsonObject) data;
        // The reply must contain token, while text is optional and falls back to a fixed prompt.
        String token = b.get("token").getAsString();
        String txt = b.has("text") ? b.get("text").getAsString() : "请正对镜头";
        HallFragment fragment = this.fragment;
        Intent base = new Intent(fragment.requireContext(), CameraActivity.class);
        base.putExtra("kind", "face");
        base.putExtra("scene", "goonline");
        base.putExtra("actionText", txt);
        Intent cam = new Intent(base).putExtra("faceToken", token);
        fragment.loginLauncher.launch(cam);
    }
}
